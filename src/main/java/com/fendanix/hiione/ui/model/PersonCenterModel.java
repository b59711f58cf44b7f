package com.fendanix.hiione.ui.model;

/**
 * A row of the "mine" menu; msg is its badge count.
 */
public class PersonCenterModel {

    private int id;
    private String name;
    private int msg;

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMsg() {
        return msg;
    }

    public void setMsg(int msg) {
        this.msg = msg;
    }
}
