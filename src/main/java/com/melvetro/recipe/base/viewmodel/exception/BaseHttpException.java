/*
 * An IOException that carries a numeric error code alongside its message. toErrorCodePair packs
 * the two together for callers that want code and text as one value.
 */
package com.melvetro.recipe.base.viewmodel.exception;

import android.util.Pair;

import java.io.IOException;

public abstract class BaseHttpException extends IOException {

	public static final String DEFAULT_NETWORK_ERROR_MESSAGE = "数据返回异常，请稍后再试";

	/**
	 * Gives the pair (code, message); with the no-argument constructor this is (0, null).
	 */
	public Pair<Long, String> toErrorCodePair(){
		return new Pair<>(this.code,this.getMessage());
	}

	private long code;

	public BaseHttpException() {
	}


	public BaseHttpException(long code, String message) {
		super(message);
		this.code = code;
	}
}
