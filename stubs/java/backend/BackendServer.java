/*
 * Stand-in for the app's backend (ApiServer.BASE_URL), kept in memory: an HTTP server on the JDK's
 * com.sun.net.httpserver that serves each ApiServer path the app calls at the host root and answers
 * HTTP 200 with JSON {code, msg, data}, and serves the avatar files and a placeholder image for each
 * banner it lists. Nothing is persisted and no SMS or payment leaves the process.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class BackendServer {

    public static class User {
        public int id, type;
        public String phone, password, name, sex = "", age = "", headpic = "";
        public double balance;
        public String workState = "2";
        public long workStart;
        public boolean autoPay, located;
        public double lat, lng;
        public String carNumber = "", equipmentNumber = "", relationCompany = "", carModel = "", workArea = "";
        public int carStatus = 1;
        public String mobileRetailing = "", rideText = "", displayType = "", monitorContents = "";
    }

    public static class Ride {
        public int id, type, state, share, number, time, cityCode, drawBill;
        public long driverRideId, created, ended;
        public User passenger, driver, invited;
        public String goStart = "", goArea = "", toArea = "", itemSize = "", consigneeName = "", consigneePhone = "", goodsType = "";
        public double goLat, goLng, toLat, toLng, distance, money, meterPrice;
        public Double finalPrice, discount;
        public String goKm = "", goWait = "", toKm = "", toWait = "";
        public Record passengerRecord, driverRecord;
    }

    public static class Record {
        public User user;
        public double money;
        public int incomeType, type;
        public long time;
    }

    public static class Message {
        public int id;
        public User user;
        public String title, keyword;
        public int read;
        public long time;
    }

    public static class Card {
        public int id;
        public User user;
        public String number, phone, name, cardType;
    }

    public static class Session {
        public User user;
        public String token, tokenSelf, loginToken;
        public long createtime;
    }

    public static class PayOrder {
        public User user;
        public String channel, orderId, body, type;
        public double money;
        public long time;
    }

    public static class Feedback {
        public User user;
        public String userId, text;
        public long time;
    }

    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg, null, false, false);
            this.code = code;
        }
    }

    interface Route {
        Map<String, Object> handle(Map<String, String> p, HttpExchange ex) throws Exception;
    }

    private static final int PAGE_SIZE = 10;
    private static final Set<String> LIST_PATHS = new HashSet<>(Arrays.asList(
            "/index/banner/bannerData", "/index/order/driversOrderList", "/index/order/driversReceiptList",
            "/index/order/driversCompletedList", "/index/order/rideOrderList", "/index/order/customerSearchWorkDriversList",
            "/index/user/msgInfo", "/index/user/bankCardList", "/index/user/moneyCheck"));

    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, Session> sessions = new HashMap<>();
    public final Map<String, User> bindings = new HashMap<>();
    public final List<Ride> rides = new ArrayList<>();
    public final List<Record> records = new ArrayList<>();
    public final List<Message> messages = new ArrayList<>();
    public final List<Card> cards = new ArrayList<>();
    public final List<Feedback> feedback = new ArrayList<>();
    public final List<PayOrder> payOrders = new ArrayList<>();
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    public final List<String> banners = new ArrayList<>(Arrays.asList("/banner/1.jpg", "/banner/2.jpg", "/banner/3.jpg"));
    public double serviceFee = 10.0;

    private final Map<String, String[]> smsCodes = new HashMap<>();
    private final Map<String, Route> post = new HashMap<>();
    private final Map<String, Route> get = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
    private final int requestedPort;
    private HttpServer server;
    private ExecutorService executor;
    private int seq;

    public BackendServer(int port) {
        requestedPort = port;
        post.put("/index/login/SMSVerification", this::sms);
        post.put("/index/login/register", this::register);
        post.put("/index/login/userLogin", this::login);
        post.put("/index/login/userAuothLogin", this::auothLogin);
        post.put("/index/login/userAuothRegister", this::auothRegister);
        post.put("/index/login/passwordEdit", this::passwordEdit);
        post.put("/index/user/exitLogin", this::exitLogin);
        post.put("/index/user/userinfo", this::userInfo);
        post.put("/index/user/userInfoEdit", this::userInfoEdit);
        post.put("/index/user/userMoney", this::userMoney);
        post.put("/index/user/moneyCheck", this::moneyCheck);
        post.put("/index/user/bankCardAdd", this::bankCardAdd);
        post.put("/index/user/bankCardList", this::bankCardList);
        post.put("/index/user/withdrawals", this::withdrawals);
        post.put("/index/user/serviceCharge", this::serviceCharge);
        post.put("/index/user/serviceChargeAuto", this::serviceChargeAuto);
        post.put("/index/user/driverWorkStatus", this::driverWorkStatus);
        post.put("/index/user/msgInfo", this::msgInfo);
        post.put("/index/user/msgEdit", this::msgEdit);
        post.put("/index/user/feedback_submit", this::feedbackSubmit);
        post.put("/index/user/driverCarNumberEdit", this::carEdit);
        get.put("/index/user/driverCarNumberEdit", this::carInfo);
        post.put("/index/user/driverMobileRetailingEdit", this::mobileRetailing);
        post.put("/index/user/monitorOption", this::monitorOption);
        post.put("/index/user/monitorDisplay", this::monitorDisplay);
        post.put("/index/banner/bannerData", this::bannerData);
        post.put("/index/pay/getPrePayOrder", (p, ex) -> payOrder(p, "alipay"));
        post.put("/index/pay/wxPay", (p, ex) -> payOrder(p, "wxpay"));
        post.put("/index/order/distanceDetection", this::distanceDetection);
        post.put("/index/order/rideAdd", this::rideAdd);
        post.put("/index/order/rideOrderList", this::rideOrderList);
        post.put("/index/order/rideDetail", this::rideDetail);
        post.put("/index/order/cancleRide", this::cancelRide);
        post.put("/index/order/customerSearchWorkDriversList", this::searchDrivers);
        post.put("/index/order/rideJoinAdd", this::rideJoinAdd);
        post.put("/index/order/driversOrderList", this::driversOrderList);
        post.put("/index/order/driversTakeOver", this::takeOver);
        post.put("/index/order/driversadded", this::driversAdded);
        post.put("/index/order/driversReceiptList", this::receiptList);
        post.put("/index/order/confirmCustomerHasBeenOnTheBus", this::onBoard);
        post.put("/index/order/driversOverOders", this::overOrder);
        post.put("/index/order/benchmarkPrice", this::benchmarkPrice);
        post.put("/index/order/calculate_price", this::calculatePrice);
        post.put("/index/order/drawbill", this::drawBill);
        post.put("/index/order/driversCompletedList", this::completedList);
    }

    public static void main(String[] args) throws IOException {
        BackendServer s = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080).start();
        System.out.println("BackendServer on http://127.0.0.1:" + s.port());
    }

    public BackendServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", this::serve);
        server.start();
        return this;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public synchronized String smsCode(String phone) {
        String[] c = smsCodes.get(phone);
        return c == null ? null : c[0];
    }

    public synchronized User user(String phone) {
        return users.get(phone);
    }

    public synchronized Ride ride(int id) {
        for (Ride r : rides) if (r.id == id) return r;
        return null;
    }

    public synchronized User addUser(String phone, String password, int type) {
        User u = new User();
        u.id = ++seq;
        u.phone = phone;
        u.password = password;
        u.type = type;
        u.name = (type == 2 ? "车长" : "乘客") + phone.substring(Math.max(0, phone.length() - 4));
        users.put(phone, u);
        return u;
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
            byte[] body = readAll(ex.getRequestBody());
            if ("GET".equals(ex.getRequestMethod()) && (path.startsWith("/upload/") || banners.contains(path))) {
                byte[] f;
                synchronized (this) {
                    f = banners.contains(path) ? placeholder(banners.indexOf(path)) : files.get(path);
                }
                send(ex, f == null ? 404 : 200, f == null ? new byte[0] : f, "application/octet-stream");
                return;
            }
            Route route = ("GET".equals(ex.getRequestMethod()) ? get : post).get(path);
            if (route == null) {
                boolean known = get.containsKey(path) || post.containsKey(path);
                Map<String, Object> r = m("code", known ? 405 : 404, "msg", known ? "method not allowed" : "not found");
                send(ex, known ? 405 : 404, gson.toJson(r).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
                return;
            }
            Map<String, String> p = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            parseForm(new String(body, StandardCharsets.UTF_8), p);
            Map<String, Object> reply;
            synchronized (this) {
                try {
                    reply = route.handle(p, ex);
                } catch (Fail f) {
                    reply = m("code", f.code, "msg", f.getMessage());
                }
                if (LIST_PATHS.contains(path) && !reply.containsKey("data")) reply.put("data", new ArrayList<>());
            }
            send(ex, 200, gson.toJson(reply).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, gson.toJson(m("code", 500, "msg", String.valueOf(e))).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        }
    }

    /** A banner's placeholder image: one solid colour for each place in the banner list. */
    private static byte[] placeholder(int index) throws IOException {
        BufferedImage image = new BufferedImage(320, 120, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor(index * 0.3f, 0.6f, 0.9f);
        for (int x = 0; x < image.getWidth(); x++)
            for (int y = 0; y < image.getHeight(); y++) image.setRGB(x, y, color.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, byte[] bytes, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void parseForm(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            p.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        return map;
    }

    private static Map<String, Object> ok(String msg, Object data, Object... extra) {
        Map<String, Object> r = m("code", 200, "msg", msg);
        if (data != null) r.put("data", data);
        r.putAll(m(extra));
        return r;
    }

    private static String s(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v.trim();
    }

    private static double num(Map<String, String> p, String key, double def, String error) {
        String v = s(p, key);
        if (v.isEmpty()) return def;
        try {
            return Double.parseDouble(v);
        } catch (NumberFormatException e) {
            throw new Fail(210, error);
        }
    }

    private static String money(double v) {
        return String.format("%.2f", v);
    }

    private static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private String time(long millis) {
        return timeFormat.format(new Date(millis));
    }

    private boolean today(long millis) {
        return dayFormat.format(new Date(millis)).equals(dayFormat.format(new Date()));
    }

    static double fare(double km) {
        if (km <= 0) return 0;
        if (km <= 2.5) return 10;
        double v = 10;
        if (km <= 12) v += (km - 2.5) * 2.6;
        else v += 2.6 * (km - 2.5) + 0.78 * (km - 12);
        return round2(v);
    }

    static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private void checkPhone(String phone) {
        if (!phone.matches("1\\d{10}")) throw new Fail(210, "请输入正确的手机号码");
    }

    private void checkCode(String phone, String code) {
        String[] c = smsCodes.get(phone);
        if (c == null || code.isEmpty() || !c[0].equals(code) || System.currentTimeMillis() - Long.parseLong(c[1]) > 10 * 60 * 1000)
            throw new Fail(210, "验证码错误或已过期");
        smsCodes.remove(phone);
    }

    private User auth(Map<String, String> p) {
        Session s = sessions.get(s(p, "token"));
        if (s == null || (p.containsKey("token_self") && !s.tokenSelf.equals(s(p, "token_self")))
                || (p.containsKey("token_createtime") && !String.valueOf(s.createtime).equals(s(p, "token_createtime"))))
            throw new Fail(210, "登录已失效，请重新登录");
        return s.user;
    }

    private User driver(Map<String, String> p) {
        User u = auth(p);
        if (u.type != 2) throw new Fail(210, "仅限车长使用");
        return u;
    }

    private Ride rideOf(Map<String, String> p) {
        try {
            Ride r = ride(Integer.parseInt(s(p, "ride_id")));
            if (r != null) return r;
        } catch (NumberFormatException ignored) {
        }
        throw new Fail(210, "订单不存在");
    }

    private Record record(User u, double amount, int incomeType, int type) {
        Record r = new Record();
        r.user = u;
        r.money = round2(amount);
        r.incomeType = incomeType;
        r.type = type;
        r.time = System.currentTimeMillis();
        records.add(r);
        return r;
    }

    private void message(User u, String title, String keyword) {
        if (u == null) return;
        Message msg = new Message();
        msg.id = ++seq;
        msg.user = u;
        msg.title = title;
        msg.keyword = keyword;
        msg.time = System.currentTimeMillis();
        messages.add(msg);
    }

    private Map<String, Object> sms(Map<String, String> p, HttpExchange ex) {
        String phone = s(p, "user_phone");
        checkPhone(phone);
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, new String[]{code, String.valueOf(System.currentTimeMillis())});
        System.out.println("SMS " + phone + " " + code);
        return ok("验证码已发送", null);
    }

    private Map<String, Object> register(Map<String, String> p, HttpExchange ex) {
        String phone = s(p, "user_phone"), type = s(p, "user_type");
        if (!type.equals("1") && !type.equals("2")) throw new Fail(210, "用户类型错误");
        checkPhone(phone);
        if (s(p, "user_password").isEmpty()) throw new Fail(210, "密码不能为空");
        if (users.containsKey(phone)) throw new Fail(210, "该手机号已注册");
        checkCode(phone, s(p, "code"));
        User u = addUser(phone, s(p, "user_password"), Integer.parseInt(type));
        profile(u, p);
        return ok("注册成功", null);
    }

    private void profile(User u, Map<String, String> p) {
        if (p.containsKey("user_name")) u.name = s(p, "user_name");
        if (p.containsKey("user_sex")) u.sex = s(p, "user_sex");
        if (p.containsKey("user_age")) u.age = s(p, "user_age");
        if (p.containsKey("user_headpic")) u.headpic = s(p, "user_headpic");
    }

    private Map<String, Object> login(Map<String, String> p, HttpExchange ex) {
        String phone = s(p, "user_phone"), pwd = s(p, "user_password");
        User u = users.get(phone);
        if (u == null) throw new Fail(210, "该账号未注册");
        if (pwd.isEmpty()) throw new Fail(210, "密码不能为空");
        if (!pwd.equals(u.password)) throw new Fail(210, "密码错误");
        long now = System.currentTimeMillis();
        if (u.type == 2 && u.autoPay && u.balance >= serviceFee && (u.workState.equals("2") || now - u.workStart >= 12 * 3600_000L)) {
            u.balance = round2(u.balance - serviceFee);
            record(u, serviceFee, 3, 1);
            u.workState = "1";
            u.workStart = now;
        }
        return ok("登录成功", session(u, s(p, "login_token")));
    }

    private Map<String, Object> session(User u, String loginToken) {
        Session s = new Session();
        s.user = u;
        s.token = UUID.randomUUID().toString().replace("-", "");
        s.tokenSelf = UUID.randomUUID().toString().replace("-", "");
        s.createtime = System.currentTimeMillis();
        s.loginToken = loginToken;
        sessions.put(s.token, s);
        return m("user_id", String.valueOf(u.id), "user_type", u.type, "user_phone", u.phone, "user_name", u.name,
                "token", s.token, "token_self", s.tokenSelf, "token_createtime", s.createtime,
                "work_state", u.workState, "work_start_createtime", String.valueOf(u.workStart / 1000));
    }

    private static String openidKey(String type) {
        switch (type) {
            case "1": return "qq_token";
            case "2": return "wx_token";
            case "3": return "zhifubao_token";
            default: throw new Fail(210, "登录类型错误");
        }
    }

    private Map<String, Object> auothLogin(Map<String, String> p, HttpExchange ex) {
        String type = s(p, "token_type"), openid = s(p, openidKey(type));
        if (openid.isEmpty()) throw new Fail(210, "授权信息错误");
        User u = bindings.get(type + ":" + openid);
        if (u == null) throw new Fail(230, "请先绑定手机号");
        return ok("登录成功", session(u, s(p, "login_token")));
    }

    private Map<String, Object> auothRegister(Map<String, String> p, HttpExchange ex) {
        String type = s(p, "token_type"), openid = s(p, openidKey(type)), phone = s(p, "user_phone");
        if (openid.isEmpty()) throw new Fail(210, "授权信息错误");
        checkPhone(phone);
        checkCode(phone, s(p, "code"));
        User u = users.get(phone);
        if (u == null) u = addUser(phone, "", 1);
        bindings.put(type + ":" + openid, u);
        return ok("绑定成功", null);
    }

    private Map<String, Object> passwordEdit(Map<String, String> p, HttpExchange ex) {
        String phone = s(p, "user_phone"), pwd = s(p, "new_password");
        User u = users.get(phone);
        if (u == null) throw new Fail(210, "该账号未注册");
        if (pwd.isEmpty()) throw new Fail(210, "密码不能为空");
        checkCode(phone, s(p, "code"));
        u.password = pwd;
        sessions.values().removeIf(s -> s.user == u);
        return ok("密码修改成功，请重新登录", null);
    }

    private Map<String, Object> exitLogin(Map<String, String> p, HttpExchange ex) {
        auth(p);
        sessions.remove(s(p, "token"));
        return ok("已退出登录", null);
    }

    private Map<String, Object> userInfo(Map<String, String> p, HttpExchange ex) {
        User u = auth(p);
        String status = u.type == 2 ? new String[]{"未审核", "审核成功", "审核失败"}[u.carStatus - 1] : "";
        return ok("获取成功", m("user_id", String.valueOf(u.id), "user_type", u.type, "user_name", u.name, "user_phone", u.phone,
                "user_headpic", u.headpic, "user_sex", u.sex, "user_age", u.age, "status", status, "car_number", u.carNumber));
    }

    private Map<String, Object> userInfoEdit(Map<String, String> p, HttpExchange ex) {
        profile(auth(p), p);
        return ok("修改成功", null);
    }

    private Map<String, Object> userMoney(Map<String, String> p, HttpExchange ex) {
        return ok("获取成功", m("user_balance", money(auth(p).balance)));
    }

    private Map<String, Object> moneyCheck(Map<String, String> p, HttpExchange ex) {
        User u = auth(p);
        String type = s(p, "income_type");
        boolean today = "true".equals(s(p, "today"));
        List<Object> list = new ArrayList<>();
        for (int i = records.size() - 1; i >= 0; i--) {
            Record r = records.get(i);
            if (r.user == u && (type.isEmpty() || type.equals(String.valueOf(r.incomeType))) && (!today || today(r.time)))
                list.add(m("money", r.money, "income_type", r.incomeType, "type", r.type, "createtime", time(r.time)));
        }
        return ok("获取成功", list);
    }

    private Map<String, Object> bankCardAdd(Map<String, String> p, HttpExchange ex) {
        User u = auth(p);
        Card c = new Card();
        c.number = s(p, "bank_card_number");
        c.phone = s(p, "bank_card_phone");
        c.name = s(p, "bank_card_name");
        c.cardType = s(p, "card_type");
        if (c.number.isEmpty() || c.name.isEmpty() || c.cardType.isEmpty()) throw new Fail(210, "请填写完整的银行卡信息");
        c.id = ++seq;
        c.user = u;
        cards.add(c);
        return ok("绑定成功", null);
    }

    private Map<String, Object> bankCardList(Map<String, String> p, HttpExchange ex) {
        User u = auth(p);
        List<Object> list = new ArrayList<>();
        for (Card c : cards)
            if (c.user == u)
                list.add(m("bank_card_id", c.id, "bank_card_name", c.name, "bank_card_number", c.number,
                        "bank_card_phone", c.phone, "card_type", c.cardType));
        return ok("获取成功", list);
    }

    private Map<String, Object> withdrawals(Map<String, String> p, HttpExchange ex) {
        User u = auth(p);
        Card card = null;
        for (Card c : cards) if (c.user == u && String.valueOf(c.id).equals(s(p, "bank_card"))) card = c;
        if (card == null) throw new Fail(210, "银行卡不存在");
        double amount = num(p, "money", 0, "金额格式错误");
        if (amount <= 0) throw new Fail(210, "请输入提现金额");
        if (amount > u.balance + 1e-9) throw new Fail(210, "余额不足");
        u.balance = round2(u.balance - amount);
        record(u, amount, 4, 1);
        message(u, "提现申请已提交", "提现" + money(amount) + "元至" + card.cardType + card.number);
        return ok("提现申请已提交", null);
    }

    private Map<String, Object> payOrder(Map<String, String> p, String channel) {
        PayOrder o = new PayOrder();
        o.user = auth(p);
        o.channel = channel;
        o.money = num(p, "money", 0, "金额格式错误");
        if (o.money <= 0) throw new Fail(210, "金额错误");
        o.orderId = s(p, "order_id").isEmpty() ? "P" + System.currentTimeMillis() : s(p, "order_id");
        o.body = s(p, "body");
        o.type = s(p, "type");
        o.time = System.currentTimeMillis();
        payOrders.add(o);
        if (channel.equals("alipay"))
            return ok("下单成功", "out_trade_no=" + o.orderId + "&total_amount=" + money(o.money) + "&subject=" + o.body);
        String nonce = UUID.randomUUID().toString().replace("-", "");
        String prepay = "wx" + o.orderId;
        return ok("下单成功", null, "appid", "", "partnerid", "", "prepayid", prepay, "noncestr", nonce,
                "timestamp", String.valueOf(o.time / 1000), "sign", Integer.toHexString((prepay + nonce).hashCode()).toUpperCase());
    }

    private Map<String, Object> serviceCharge(Map<String, String> p, HttpExchange ex) {
        driver(p);
        return ok("获取成功", null, "money", serviceFee);
    }

    private Map<String, Object> serviceChargeAuto(Map<String, String> p, HttpExchange ex) {
        User u = driver(p);
        String v = s(p, "auto_pay");
        if (!v.equals("1") && !v.equals("2")) throw new Fail(210, "参数错误");
        u.autoPay = v.equals("1");
        return ok(u.autoPay ? "已开启余额自动扣费" : "已关闭余额自动扣费", null);
    }

    private Map<String, Object> driverWorkStatus(Map<String, String> p, HttpExchange ex) {
        User u = driver(p);
        String state = s(p, "work_state");
        if (state.equals("1")) {
            u.workState = "1";
            u.workStart = System.currentTimeMillis();
        } else if (state.equals("2")) {
            u.workState = "2";
        } else {
            throw new Fail(210, "参数错误");
        }
        return ok(state.equals("1") ? "已出车" : "已收车", m("work_state", u.workState, "work_start_createtime", u.workStart / 1000));
    }

    private Map<String, Object> msgInfo(Map<String, String> p, HttpExchange ex) {
        User u = auth(p);
        int page = (int) Math.max(1, num(p, "page", 1, "参数错误"));
        List<Object> list = new ArrayList<>();
        int skip = (page - 1) * 20;
        for (int i = messages.size() - 1; i >= 0 && list.size() < 20; i--) {
            Message msg = messages.get(i);
            if (msg.user != u || skip-- > 0) continue;
            list.add(m("msg_id", msg.id, "msg_title", msg.title, "msg_keyword", msg.keyword, "is_read", msg.read, "createtime", time(msg.time)));
        }
        return ok("获取成功", list);
    }

    private Map<String, Object> msgEdit(Map<String, String> p, HttpExchange ex) {
        User u = auth(p);
        Message found = null;
        for (Message msg : messages) if (msg.user == u && String.valueOf(msg.id).equals(s(p, "msg_id"))) found = msg;
        if (found == null) throw new Fail(210, "消息不存在");
        if (s(p, "typr").equals("is_del")) messages.remove(found);
        else if (s(p, "typr").equals("is_read")) found.read = 1;
        else throw new Fail(210, "操作类型错误");
        return ok("操作成功", null);
    }

    private Map<String, Object> feedbackSubmit(Map<String, String> p, HttpExchange ex) {
        Feedback f = new Feedback();
        f.user = auth(p);
        f.userId = s(p, "user_id");
        f.text = s(p, "recharge");
        if (f.text.isEmpty()) throw new Fail(210, "反馈内容不能为空");
        f.time = System.currentTimeMillis();
        feedback.add(f);
        return ok("感谢您的反馈", null);
    }

    private Map<String, Object> carInfo(Map<String, String> p, HttpExchange ex) {
        User u = driver(p);
        return ok("获取成功", m("status", u.carStatus, "car_number", u.carNumber, "equipment_number", u.equipmentNumber,
                "relation_company", u.relationCompany, "work_area", u.workArea, "car_model", u.carModel));
    }

    private Map<String, Object> carEdit(Map<String, String> p, HttpExchange ex) {
        User u = driver(p);
        if (s(p, "car_number").isEmpty()) throw new Fail(210, "车牌号不能为空");
        u.carNumber = s(p, "car_number");
        if (p.containsKey("equipment_number")) u.equipmentNumber = s(p, "equipment_number");
        if (p.containsKey("relation_company")) u.relationCompany = s(p, "relation_company");
        if (p.containsKey("car_model")) u.carModel = s(p, "car_model");
        if (p.containsKey("work_area")) u.workArea = s(p, "work_area");
        u.carStatus = 1;
        return ok("修改成功，等待审核", null);
    }

    private Map<String, Object> mobileRetailing(Map<String, String> p, HttpExchange ex) {
        User u = driver(p);
        if (s(p, "mobileRetailing").isEmpty()) throw new Fail(210, "内容不能为空");
        u.mobileRetailing = s(p, "mobileRetailing");
        return ok("修改成功", null);
    }

    private Map<String, Object> monitorOption(Map<String, String> p, HttpExchange ex) {
        User u = driver(p);
        if (s(p, "ride_text").isEmpty()) throw new Fail(210, "显示内容不能为空");
        u.rideText = s(p, "ride_text");
        u.displayType = s(p, "display_type");
        return ok("操作成功", null);
    }

    private Map<String, Object> monitorDisplay(Map<String, String> p, HttpExchange ex) {
        User u = driver(p);
        if (s(p, "monitor_contents").isEmpty()) throw new Fail(210, "显示内容不能为空");
        u.rideText = s(p, "ride_text");
        u.monitorContents = s(p, "monitor_contents");
        return ok("设置成功", null);
    }

    private Map<String, Object> bannerData(Map<String, String> p, HttpExchange ex) {
        auth(p);
        List<Object> list = new ArrayList<>();
        for (String b : banners) list.add(m("banner_pic", b));
        return ok("获取成功", list);
    }

    private Map<String, Object> distanceDetection(Map<String, String> p, HttpExchange ex) {
        auth(p);
        double distance = num(p, "distance", 0, "距离格式错误");
        num(p, "time", 0, "时间格式错误");
        if (distance <= 0) throw new Fail(210, "距离获取失败");
        return ok("计算成功", null, "money", fare(distance / 1000));
    }

    private Ride newRide(Map<String, String> p, int type) {
        Ride r = new Ride();
        r.type = type;
        r.goStart = s(p, "go_start");
        r.goArea = s(p, "go_area");
        r.toArea = s(p, "to_area");
        if (r.goArea.isEmpty() || r.toArea.isEmpty()) throw new Fail(210, "地址不能为空");
        r.goLat = num(p, "go_latitude", 0, "坐标错误");
        r.goLng = num(p, "go_longitude", 0, "坐标错误");
        r.toLat = num(p, "to_latitude", 0, "坐标错误");
        r.toLng = num(p, "to_longitude", 0, "坐标错误");
        r.distance = num(p, "distance", 0, "距离格式错误");
        if (r.distance <= 0) r.distance = Math.round(metres(r.goLat, r.goLng, r.toLat, r.toLng));
        r.time = (int) num(p, "time", 0, "时间格式错误");
        r.cityCode = (int) num(p, "city_code", 4401, "城市错误");
        r.share = (int) num(p, "share", 0, "参数错误");
        if (type == 1) {
            r.number = (int) num(p, "ride_number", 0, "人数错误");
            if (r.number < 1 || r.number > 4) throw new Fail(210, "乘车人数为1到4人");
            r.money = fare(r.distance / 1000);
        }
        if (r.goStart.isEmpty()) r.goStart = time(System.currentTimeMillis());
        r.id = ++seq;
        r.created = System.currentTimeMillis();
        return r;
    }

    private Map<String, Object> rideAdd(Map<String, String> p, HttpExchange ex) {
        User u = auth(p);
        if (u.type != 1) throw new Fail(210, "车长不能下单");
        String type = s(p, "ride_type");
        if (!type.equals("1") && !type.equals("2")) throw new Fail(210, "订单类型错误");
        Ride r = newRide(p, Integer.parseInt(type));
        if (r.type == 2) {
            r.consigneeName = s(p, "consignee_name");
            r.consigneePhone = s(p, "consignee_phone");
            if (r.consigneeName.isEmpty() || r.consigneePhone.isEmpty()) throw new Fail(210, "收件人信息不能为空");
            r.itemSize = s(p, "item_size");
            r.goodsType = s(p, "goods_type");
            r.money = round2(num(p, "money", 20, "金额格式错误"));
        }
        r.passenger = u;
        rides.add(r);
        return ok("下单成功", null, "ride_id", String.valueOf(r.id));
    }

    private Map<String, Object> rideOrderList(Map<String, String> p, HttpExchange ex) {
        User u = auth(p);
        String type = s(p, "type").isEmpty() ? "1" : s(p, "type"), state = s(p, "state").isEmpty() ? "0" : s(p, "state");
        List<Ride> rows = new ArrayList<>();
        for (int i = rides.size() - 1; i >= 0; i--) {
            Ride r = rides.get(i);
            if (r.passenger == u && type.equals(String.valueOf(r.type)) && (state.equals("0") || state.equals(String.valueOf(r.state))))
                rows.add(r);
        }
        int page = (int) Math.max(1, num(p, "page", 1, "参数错误"));
        if (p.containsKey("page")) rows = rows.subList(Math.min(rows.size(), (page - 1) * PAGE_SIZE), Math.min(rows.size(), page * PAGE_SIZE));
        if (rows.isEmpty() && !(p.containsKey("page") && page == 1 && state.equals("0")))
            throw new Fail(210, page > 1 ? "没有更多数据了" : "没有订单");
        List<Object> list = new ArrayList<>();
        for (Ride r : rows)
            list.add(m("ride_id", r.id, "ride_type", r.type, "go_start", r.goStart, "go_area", r.goArea, "to_area", r.toArea,
                    "draw_bill", r.drawBill, "state", r.state, "money", r.money));
        return ok("获取成功", list);
    }

    private double price(Ride r) {
        return r.finalPrice != null ? r.finalPrice : r.money;
    }

    private static Object discount(Ride r) {
        return r.discount == null ? "false" : String.valueOf(r.discount);
    }

    private double favorable(Ride r) {
        return r.discount == null ? price(r) : round2(price(r) * r.discount);
    }

    private Map<String, Object> rideDetail(Map<String, String> p, HttpExchange ex) {
        User u = auth(p);
        Ride r = rideOf(p);
        if (r.passenger != u && r.driver != u && !(u.type == 2 && r.state == 0 && r.driver == null))
            throw new Fail(210, "无权查看该订单");
        User d = r.driver;
        return ok("获取成功", m("ride_id", String.valueOf(r.id), "driver_ride_id", String.valueOf(r.driverRideId), "ride_type", r.type,
                "state", r.state, "share", r.share, "go_start", r.goStart, "go_area", r.goArea, "to_area", r.toArea,
                "ride_number", String.valueOf(r.number), "money", price(r), "distance", round2(r.distance / 1000), "time", r.time,
                "discount", discount(r), "favorable_price", favorable(r), "draw_bill", r.drawBill,
                "send_phone", r.passenger == null ? "" : r.passenger.phone,
                "consignee_name", r.consigneeName, "consignee_phone", r.consigneePhone, "item_size", r.itemSize, "goods_type", r.goodsType,
                "go_latitude", String.valueOf(r.goLat), "go_longitude", String.valueOf(r.goLng),
                "to_latitude", String.valueOf(r.toLat), "to_longitude", String.valueOf(r.toLng),
                "driver_phone", d == null ? "" : d.phone, "driver_name", d == null ? "" : d.name, "car_number", d == null ? "" : d.carNumber));
    }

    private Map<String, Object> cancelRide(Map<String, String> p, HttpExchange ex) {
        User u = auth(p);
        Ride r = rideOf(p);
        if (r.passenger != u) throw new Fail(210, "无权操作该订单");
        if (r.state != 0 && r.state != 4) throw new Fail(210, "订单当前状态不能取消");
        r.state = 3;
        message(r.driver, "乘客已取消订单", r.goArea + " → " + r.toArea);
        return ok("订单已取消", null);
    }

    private List<Ride> openRides(User d) {
        List<Ride> list = new ArrayList<>();
        for (Ride r : rides) if (r.driver == d && (r.state == 1 || r.state == 4)) list.add(r);
        return list;
    }

    private Map<String, Object> searchDrivers(Map<String, String> p, HttpExchange ex) {
        auth(p);
        double lat = num(p, "latitude", 0, "坐标错误"), lng = num(p, "longitude", 0, "坐标错误");
        List<Map<String, Object>> list = new ArrayList<>();
        outer:
        for (User d : users.values()) {
            if (d.type != 2 || !d.workState.equals("1") || !d.located) continue;
            int distance = (int) Math.round(metres(lat, lng, d.lat, d.lng));
            if (distance > 20000) continue;
            int seats = 4;
            List<Object> rideData = new ArrayList<>();
            long driverRideId = 0;
            for (Ride r : openRides(d)) {
                if (r.type != 1) continue;
                if (r.share != 1) continue outer;
                seats -= r.number;
                driverRideId = r.driverRideId;
                rideData.add(m("car_number", d.carNumber, "go_area", r.goArea, "go_start", r.goStart, "ride_id", r.id,
                        "to_area", r.toArea, "distance", distance));
            }
            if (seats <= 0) continue;
            list.add(m("drivers_id", d.id, "user_name", d.name, "user_phone", d.phone, "user_headpic", d.headpic,
                    "count_ride", seats, "latitude", String.valueOf(d.lat), "longitude", String.valueOf(d.lng),
                    "driver_ride_id", driverRideId, "ride_data", rideData, "distance", distance));
        }
        list.sort((a, b) -> (Integer) a.get("distance") - (Integer) b.get("distance"));
        return ok("获取成功", list);
    }

    private Map<String, Object> rideJoinAdd(Map<String, String> p, HttpExchange ex) {
        User u = auth(p);
        Ride r = rideOf(p);
        if (r.passenger != u) throw new Fail(210, "无权操作该订单");
        if (r.state != 0 || r.driver != null) throw new Fail(210, "订单已被接单或已结束");
        User d = users.get(s(p, "user_phone"));
        if (d == null || d.type != 2) throw new Fail(210, "车长不存在");
        if (!d.workState.equals("1")) throw new Fail(210, "该车长未出车");
        r.invited = d;
        message(d, "乘客邀请您共享行程", r.goStart + " " + r.goArea + " → " + r.toArea + "，" + r.number + "人");
        return ok("邀请已发送", m("code", 200, "ride_id", r.id, "ride_type", r.type, "ride_number", r.number, "go_start", r.goStart,
                "go_area", r.goArea, "to_area", r.toArea, "money", money(r.money), "user_phone", d.phone, "user_name", d.name));
    }

    private Map<String, Object> driverRow(Ride r, User d) {
        double go = d.located ? metres(d.lat, d.lng, r.goLat, r.goLng) / 1000 : 0;
        User c = r.passenger;
        return m("ride_id", r.id, "driver_ride_id", String.valueOf(r.driverRideId), "ride_type", r.type, "state", r.state,
                "share", r.share, "go_start", r.goStart, "go_area", r.goArea, "to_area", r.toArea, "ride_number", r.number,
                "money", money(price(r)), "go_distance", round2(go), "to_distance", round2(r.distance / 1000),
                "user_phone", c == null ? "" : c.phone, "user_name", c == null ? "" : c.name, "user_headpic", c == null ? "" : c.headpic,
                "send_phone", c == null ? "" : c.phone, "consignee_name", r.consigneeName, "consignee_phone", r.consigneePhone,
                "go_latitude", String.valueOf(r.goLat), "go_longitude", String.valueOf(r.goLng),
                "to_latitude", String.valueOf(r.toLat), "to_longitude", String.valueOf(r.toLng));
    }

    private Map<String, Object> driversOrderList(Map<String, String> p, HttpExchange ex) {
        User d = driver(p);
        double lat = num(p, "latitude", 0, "坐标错误"), lng = num(p, "longitude", 0, "坐标错误");
        if (lat != 0 || lng != 0) {
            d.lat = lat;
            d.lng = lng;
            d.located = true;
        }
        String type = s(p, "ride_type").isEmpty() ? "1" : s(p, "ride_type");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Ride r : rides)
            if (r.state == 0 && r.driver == null && r.passenger != null && type.equals(String.valueOf(r.type)) && (r.invited == null || r.invited == d))
                list.add(driverRow(r, d));
        if (list.isEmpty()) throw new Fail(210, "暂时未有订单");
        list.sort((a, b) -> Double.compare((Double) a.get("go_distance"), (Double) b.get("go_distance")));
        return ok("获取成功", list);
    }

    private Map<String, Object> takeOver(Map<String, String> p, HttpExchange ex) {
        User d = driver(p);
        Ride r = rideOf(p);
        if (r.state != 0 || r.driver != null) throw new Fail(210, "订单已被接或已取消");
        if (r.invited != null && r.invited != d) throw new Fail(210, "该订单已邀请其他车长");
        r.driver = d;
        r.state = 4;
        r.driverRideId = ++seq;
        message(r.passenger, "车长已接单", d.name + "（" + d.phone + "，车牌" + d.carNumber + "）正在前往" + r.goArea);
        return ok("接单成功", null, "ride_id", String.valueOf(r.id), "driver_ride_id", String.valueOf(r.driverRideId));
    }

    private Map<String, Object> driversAdded(Map<String, String> p, HttpExchange ex) {
        User d = driver(p);
        String type = s(p, "ride_type").isEmpty() ? "1" : s(p, "ride_type");
        if (!type.equals("1")) throw new Fail(210, "订单类型错误");
        Ride r = newRide(p, 1);
        r.goKm = s(p, "goKm");
        r.goWait = s(p, "goWait");
        r.driver = d;
        r.state = 1;
        r.driverRideId = ++seq;
        rides.add(r);
        d.lat = r.goLat;
        d.lng = r.goLng;
        d.located = true;
        return ok("发布成功", null, "ride_id", String.valueOf(r.id), "driver_ride_id", String.valueOf(r.driverRideId));
    }

    private Map<String, Object> receiptList(Map<String, String> p, HttpExchange ex) {
        User d = driver(p);
        String type = s(p, "ride_type").isEmpty() ? "1" : s(p, "ride_type");
        List<Object> list = new ArrayList<>();
        for (Ride r : openRides(d)) {
            if (!type.equals(String.valueOf(r.type))) continue;
            Map<String, Object> row = driverRow(r, d);
            row.put("go_distance", String.valueOf(row.get("go_distance")));
            row.put("to_distance", String.valueOf(row.get("to_distance")));
            list.add(row);
        }
        if (list.isEmpty()) throw new Fail(210, "暂时未接单");
        return ok("获取成功", list);
    }

    private Ride driverRide(Map<String, String> p, User d) {
        Ride r = rideOf(p);
        if (r.driver != d) throw new Fail(210, "无权操作该订单");
        return r;
    }

    private Map<String, Object> onBoard(Map<String, String> p, HttpExchange ex) {
        Ride r = driverRide(p, driver(p));
        if (r.state != 4) throw new Fail(210, "订单当前状态不能确认上车");
        r.state = 1;
        message(r.passenger, "已上车", "正在前往" + r.toArea);
        return ok("确认成功", null);
    }

    private Map<String, Object> overOrder(Map<String, String> p, HttpExchange ex) {
        User d = driver(p);
        Ride r = null;
        for (Ride x : rides) if (String.valueOf(x.id).equals(s(p, "ride_id")) || String.valueOf(x.driverRideId).equals(s(p, "driver_ride_id"))) r = x;
        if (r == null) throw new Fail(210, "订单不存在");
        if (r.driver != d) throw new Fail(210, "无权操作该订单");
        if (r.state != 1 && r.state != 4) throw new Fail(210, "订单当前状态不能结束");
        r.state = 2;
        r.ended = System.currentTimeMillis();
        double amount = price(r);
        d.balance = round2(d.balance + amount);
        r.driverRecord = record(d, amount, 1, 0);
        if (r.passenger != null) r.passengerRecord = record(r.passenger, amount, 1, 1);
        message(r.passenger, "行程已完成", r.goArea + " → " + r.toArea + "，费用" + money(amount) + "元");
        return ok("结束订单成功", null);
    }

    private Map<String, Object> benchmarkPrice(Map<String, String> p, HttpExchange ex) {
        Ride r = driverRide(p, driver(p));
        double value = num(p, "price", -1, "价格格式错误");
        if (value < 0) throw new Fail(210, "价格格式错误");
        r.finalPrice = round2(value);
        if (r.driverRecord != null) {
            r.driver.balance = round2(r.driver.balance + r.finalPrice - r.driverRecord.money);
            r.driverRecord.money = r.finalPrice;
            if (r.passengerRecord != null) r.passengerRecord.money = r.finalPrice;
        }
        return ok("提交成功", null);
    }

    private Map<String, Object> calculatePrice(Map<String, String> p, HttpExchange ex) {
        Ride r = driverRide(p, driver(p));
        if ("true".equals(s(p, "confirm"))) {
            double goKm = num(p, "goKm", 0, "请输入正确的数值"), goWait = num(p, "goWait", 0, "请输入正确的数值");
            double toKm = num(p, "toKm", 0, "请输入正确的数值"), toWait = num(p, "toWait", 0, "请输入正确的数值");
            if (goKm < 0 || goWait < 0 || toKm < 0 || toWait < 0) throw new Fail(210, "请输入正确的数值");
            r.goKm = s(p, "goKm");
            r.goWait = s(p, "goWait");
            r.toKm = s(p, "toKm");
            r.toWait = s(p, "toWait");
            r.meterPrice = fare(goKm + toKm);
        }
        double km = parse(r.goKm) + parse(r.toKm);
        return ok("计算成功", m("ride_id", String.valueOf(r.id), "money", money(r.meterPrice), "km", String.valueOf(round2(km)),
                "wait", String.valueOf(round2(parse(r.goWait) + parse(r.toWait))), "confirm", s(p, "confirm"),
                "goKm", r.goKm, "goWait", r.goWait, "toKm", r.toKm, "toWait", r.toWait));
    }

    private static double parse(String v) {
        try {
            return v.isEmpty() ? 0 : Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private Map<String, Object> drawBill(Map<String, String> p, HttpExchange ex) {
        User u = auth(p);
        Ride r = rideOf(p);
        if (r.driver != u && r.passenger != u) throw new Fail(210, "无权操作该订单");
        if (r.state != 2) throw new Fail(210, "订单未完成，不能开发票");
        if (r.drawBill != 0) throw new Fail(210, "已开发票");
        r.drawBill = 1;
        return ok("开票成功", null);
    }

    private Map<String, Object> completedList(Map<String, String> p, HttpExchange ex) {
        User d = driver(p);
        String type = s(p, "ride_type").isEmpty() ? "1" : s(p, "ride_type"), share = s(p, "share");
        boolean todayOnly = "true".equals(s(p, "date"));
        List<Object> list = new ArrayList<>();
        for (int i = rides.size() - 1; i >= 0; i--) {
            Ride r = rides.get(i);
            if (r.driver != d || r.state != 2 || !type.equals(String.valueOf(r.type)) || (todayOnly && !today(r.ended))) continue;
            if (r.type == 1 && ((share.equals("1") && r.share != 1) || (share.equals("2") && r.share == 1))) continue;
            list.add(m("ride_id", r.id, "ride_type", r.type, "share", r.share, "go_start", r.goStart, "go_area", r.goArea,
                    "to_area", r.toArea, "money", price(r), "favorable_price", favorable(r), "discount", discount(r), "draw_bill", r.drawBill,
                    "send_phone", r.passenger == null ? "" : r.passenger.phone, "ride_number", r.number, "time", r.time,
                    "city_code", r.cityCode, "customer_user_id", r.passenger == null ? 0 : r.passenger.id,
                    "departure_time", (int) (r.created / 1000), "actual_start_time", (int) (r.created / 1000)));
        }
        if (list.isEmpty()) throw new Fail(210, "暂时未有完成订单");
        return ok("获取成功", list);
    }
}
