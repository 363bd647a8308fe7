/*
 * A fixed no-network exception with code 1001 and a preset message.
 */
package com.melvetro.recipe.base.viewmodel.exception;

public class NoNetWorkException extends BaseHttpException{
	public NoNetWorkException() {
		super(1001L, "没有网络连接，请稍后再试");
	}
}
