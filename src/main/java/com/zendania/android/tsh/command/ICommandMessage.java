package com.zendania.android.tsh.command;

/**
* Consolidates the common interface for both command requests and responses.
*/
public interface ICommandMessage
    extends IProvidesName
{
}
