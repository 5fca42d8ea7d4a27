/*
 * Single-method interface that gives implementers an init step run after setup.
 */
package net.calronix.lazy.view.base;

public interface Initializable {
    /**
     * 额外的初始化
     */
    void init();
}
