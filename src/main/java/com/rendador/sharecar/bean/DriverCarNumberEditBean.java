/*
 * Read-only reply: a code plus one data record holding a status number and five text fields about
 * the car, equipment, company, work area and model. When unset, status reads 0 and the strings
 * read null.
 */
package com.rendador.sharecar.bean;

public class DriverCarNumberEditBean {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int status;
        private String car_number;
        private String equipment_number;
        private String relation_company;
        private String work_area;
        private String car_model;

        public int getStatus() {
            return status;
        }

        public String getCar_number() {
            return car_number;
        }

        public String getEquipment_number() {
            return equipment_number;
        }

        public String getRelation_company() {
            return relation_company;
        }

        public String getWork_area() {
            return work_area;
        }

        public String getCar_model() {
            return car_model;
        }
    }
}
