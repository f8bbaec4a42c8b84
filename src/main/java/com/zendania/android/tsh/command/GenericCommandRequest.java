/*
 * A request that carries only a command name and is written as a command element.
 */
package com.zendania.android.tsh.command;

import org.simpleframework.xml.Root;

@Root(name = "command")
public class GenericCommandRequest
    extends AbstractCommandMessage
{
    private static final long serialVersionUID = -4183134320603977222L;
    
    public GenericCommandRequest()
    {
        super( null ); 
    }
    
    public GenericCommandRequest( String name )
    {
        super( name );
        
        // Names made only of spaces are rejected too, though the base constructor has already run
        // with them.
        if ( name == null || name.trim().length() == 0 )
        {
            throw new IllegalArgumentException("name cannot be null");
        }
    }
}
