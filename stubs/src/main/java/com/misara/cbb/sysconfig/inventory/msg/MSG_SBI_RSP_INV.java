/*
 * Stand-in for the platform's inventory answer message: the data of one page and the total record count.
 */
package com.misara.cbb.sysconfig.inventory.msg;

public class MSG_SBI_RSP_INV<T> {
    private T data;

    private int count;

    public MSG_SBI_RSP_INV() {
    }

    public MSG_SBI_RSP_INV(T data, int count) {
        this.data = data;
        this.count = count;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
