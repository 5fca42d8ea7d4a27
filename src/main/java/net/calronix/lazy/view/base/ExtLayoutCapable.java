/*
 * Empty marker interface with no members that only tags implementing types.
 */
package net.calronix.lazy.view.base;

public interface ExtLayoutCapable {
}
