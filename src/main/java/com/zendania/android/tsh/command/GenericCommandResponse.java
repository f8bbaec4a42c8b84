/*
 * Response with only the base result fields, built through its private no-argument constructor
 * rather than by callers.
 */
package com.zendania.android.tsh.command;

public class GenericCommandResponse
    extends CommandResponse implements IProvidesName
{
    private static final long serialVersionUID = -375474804097271038L;
    
    private GenericCommandResponse()
    {
        super(null);
    }
}
