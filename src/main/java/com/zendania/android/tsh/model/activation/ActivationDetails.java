package com.zendania.android.tsh.model.activation;

import java.io.Serializable;

import org.simpleframework.xml.Root;

/**
 * Details sent with the account activation requests.
 */
@Root(strict = false)
public class ActivationDetails implements Serializable {

	private static final long serialVersionUID = 1L;
}
