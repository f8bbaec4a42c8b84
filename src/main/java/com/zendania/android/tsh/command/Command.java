package com.zendania.android.tsh.command;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
* Allows a class to identify itself as a command.
*
* The string value identifies the name of the command.
*/
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Command
{
    /**
     * The name of the command.
     *
     * This value should match the name attribute of the command element in a message.
     */
    String value();

    /**
     * Read at runtime together with value; a command class that does not set it reads as false.
     */
    boolean response() default false;
}
