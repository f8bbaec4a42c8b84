package com.zendania.android.tsh.model.activation;

import java.io.Serializable;

/**
 * Details sent with the account activation requests.
 */
public class ActivationDetails implements Serializable {

	private static final long serialVersionUID = 1L;
}
