package net.calronix.lazyext.binding.command;

/**
 * 界面事件命令
 */

public class BindingCommand<T> {
}
