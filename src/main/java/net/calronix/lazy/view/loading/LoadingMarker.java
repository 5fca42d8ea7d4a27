package net.calronix.lazy.view.loading;

/**
 * 标识这个类可以显示自定义加载视图
 */
public interface LoadingMarker {
}
