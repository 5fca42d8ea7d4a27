package net.calronix.lazy.event;

/**
 * 标识这个类可以接收 ViewModel 的事件
 */
public interface EventMarker {
}
