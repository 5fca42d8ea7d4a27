/*
 * A Serializable record of one permission: its name, an explanation, the influence it has and
 * whether it is required. The fields can be changed after construction through setters.
 */
package net.calronix.lazyext;

import java.io.Serializable;

public class PE implements Serializable {
	private String permission;   // 权限名称
	private String explain; //解释
	private String influence;
	/**
	 * Stays false unless the four-argument constructor or setRequire sets it.
	 */
	private boolean require;//是否是需要的

	/**
	 * Delegates with require set to false, so the permission counts as optional.
	 */
	public PE(String permission, String explain, String influence){
		this(permission,explain,influence,false);
	}

	public PE(String permission, String explain, String influence,boolean require){
		this.permission = permission;
		this.explain = explain;
		this.influence = influence;
		this.require = require;
	}

	public String getExplain() {
		return explain;
	}

	public String getInfluence() {
		return influence;
	}

	public String getPermission() {
		return permission;
	}

	public boolean isRequire() {
		return require;
	}

	public void setExplain(String explain) {
		this.explain = explain;
	}

	public void setInfluence(String influence) {
		this.influence = influence;
	}

	public void setPermission(String permission) {
		this.permission = permission;
	}

	public void setRequire(boolean require) {
		this.require = require;
	}
}
