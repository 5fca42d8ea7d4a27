package com.calronix.cleaner.repository.net.dto;

import java.io.Serializable;

/**
 * 返回数据基类
 */

public abstract class BaseDTO implements Serializable {

}
