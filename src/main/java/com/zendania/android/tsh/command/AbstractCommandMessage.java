package com.zendania.android.tsh.command;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;

/**
 * Base of every command; the name is written as the name attribute of the command element.
 */
public abstract class AbstractCommandMessage
    implements ICommandMessage, Serializable
{
    private static final long serialVersionUID = 1L;

    @Attribute(name = "name", required = false)
    private String name;

    private int largeParamsId = -1;

    public AbstractCommandMessage(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public int getLargeParamsId()
    {
        return largeParamsId;
    }

    public void setLargeParamsId(int largeParamsId)
    {
        this.largeParamsId = largeParamsId;
    }
}
