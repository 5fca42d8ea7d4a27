package net.calronix.lazyext.binding.viewadapter.drawerlayout;

/**
 * The four states a drawer can report; STATECHANGED is separate from the three positions.
 */
public enum MenuState {
    OPENED,//打开
    SLIDE,//滑动中
    CLOSED,//关闭
    STATECHANGED//状态改变
}
