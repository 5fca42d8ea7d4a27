package net.calronix.lazyext.binding.command;

import net.calronix.lazy.event.SingleLiveEvent;

/**
 * 定制该行为，使其具备单一触发,防止(后续订阅）重新发射最近一个发射
 */

public class ClickEvent<T> extends SingleLiveEvent<T> {
}
