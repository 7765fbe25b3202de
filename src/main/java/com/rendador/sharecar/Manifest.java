package com.rendador.sharecar;

public final class Manifest {
    public static final class permission {
        //极光需要加入的权限
        public static final java.lang.String JPUSH_MESSAGE = "com.rendador.sharecar.permission.JPUSH_MESSAGE";
    }
}
