package com.database.bean;

import java.io.Serializable;

public class TableInfo implements Serializable {
}
