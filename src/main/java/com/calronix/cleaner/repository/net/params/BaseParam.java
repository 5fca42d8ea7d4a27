/*
 * Empty abstract base for request parameter objects such as VideoListParam.
 */
package com.calronix.cleaner.repository.net.params;

public abstract class BaseParam {

}
