/*
 * Lets command elements in XML carry only a name attribute: on read the name picks the concrete
 * class, and on write the class attribute Simple XML would add is dropped.
 */
package com.zendania.android.tsh.command;

import org.simpleframework.xml.strategy.Type;
import org.simpleframework.xml.strategy.Visitor;
import org.simpleframework.xml.stream.InputNode;
import org.simpleframework.xml.stream.NodeMap;
import org.simpleframework.xml.stream.OutputNode;

public class CommandMessageVisitor implements Visitor 
{
	@Override
	public void read(Type type, NodeMap<InputNode> node) throws Exception {
		
		// Resolve the concrete response class from the command's name attribute
		if ( type.getType() == ICommandMessage.class )
		{
			InputNode nameNode = node.get("name");
			Class<? extends ICommandMessage> cls = CommandSupport.getResponseClassForCommandName( nameNode.getValue() );
			// Simple XML builds the class named in this attribute instead of the declared
			// interface type.
			node.put("class", cls.getName() );
		}
	}

	@Override
	public void write(Type type, NodeMap<OutputNode> node) throws Exception {
		if ( type.getType() == ICommandMessage.class )
		{
			node.remove( "class" );
		}
	}

}
