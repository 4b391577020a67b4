/*
 * Checked exception whose message is built from the date's toString; the date itself is not kept.
 */
package com.mitavio.util;

import java.util.Date;

/**
 * 程序上次未正常退出（锁文件仍在）时抛出，带上锁文件的最后修改时间
 */
public class AbnormalExitException extends Exception {

    private static final long serialVersionUID = 1L;

    public AbnormalExitException(Date lastAliveTime) {
        super("abnormal exit at " + lastAliveTime);
    }
}
