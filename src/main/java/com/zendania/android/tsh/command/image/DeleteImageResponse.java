/*
 * Reply to the DeleteImage command, using the same command name as the request and adding no
 * fields.
 */
package com.zendania.android.tsh.command.image;

import com.zendania.android.tsh.command.CommandResponse;

public class DeleteImageResponse extends CommandResponse {	
	
	private static final long serialVersionUID = 6433518602105454245L;
	
	public DeleteImageResponse() {
		super("DeleteImage");
	}
	
}
