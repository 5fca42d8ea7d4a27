/*
 * Wraps an RxJava Consumer; execute hands the event parameter to it and lets any exception
 * propagate.
 */
package net.calronix.lazyext.binding.command;

import io.reactivex.functions.Consumer;

/**
 * 界面事件命令
 */

public class BindingCommand<T> {
    private final Consumer<T> action;

    public BindingCommand(Consumer<T> action) {
        this.action = action;
    }

    public void execute(T parameter) throws Exception {
        action.accept(parameter);
    }
}
