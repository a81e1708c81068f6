package com.beltetec.allinone.messageallinone.util;

import com.beltetec.allinone.messageallinone.sqlite.DBHelper;

public class Constant {
    /**
     * Set by MainActivity.onCreate; the adapter and the drawer's Clear data use it.
     */
    public static DBHelper dbHelper;
}
