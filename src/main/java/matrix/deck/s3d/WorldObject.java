/*
 * Links a shared object's transform subtree to the network. The constructor finds every
 * NetworkState node below the transform, gives each the network and a prefixed name, and registers
 * it as a consumer. It then sets the applet as listener on every Matrix_Gate node found there.
 * delete unregisters those states by name, and update forwards to each of them. The object itself
 * rejects every message.
 */
package matrix.deck.s3d;

import custom_nodes.Matrix_Gate;
import custom_nodes.NetworkState;

import java.util.Enumeration;
import java.util.Vector;

import matrix.deck.ConsumerException;
import matrix.deck.Network;
import matrix.deck.RealTimeConsumer;
import matrix.vrml.Field;

import shout3d.Shout3DPanel;
import shout3d.core.Node;
import shout3d.core.Searcher;
import shout3d.core.Transform;

public class WorldObject implements RealTimeConsumer
{

	private String name;
	private Network postOffice;
	/**
	 * Holds the NetworkState nodes registered in the constructor, so delete and update can reach
	 * them.
	 */
	private Vector states = new Vector();
	private float offset;

	
	public WorldObject(SO so, Shout3DPanel panel, Network network, BetaX applet, int vpIndex)
	{
		name = so.getName();
		postOffice = network;
		
		Transform t = so.getTransform();
			
		Searcher searcher = panel.getNewSearcher();
		searcher.setType("NetworkState");
	
		Node[][] paths = searcher.searchAll(t);
		
		if (paths != null)
		{
			System.out.println("World has "+paths.length+" states");
				
			for (int i=0;i<paths.length;i++)
			{

				// The last node of each search path is the matched node itself.
				NetworkState s = (NetworkState)paths[i][paths[i].length-1];
				s.setNetwork(network);
				// For example, a state named open inside an object named door is registered as
				// door_open.
				s.setName(name+"_"+s.getName());
				states.addElement(s);
				network.addConsumer(s);
			}
		}
		else System.out.println("No states found");


		searcher = panel.getNewSearcher();
		searcher.setType("Matrix_Gate");
	
		paths = searcher.searchAll(t);
		
		if (paths != null)
		{
			System.out.println("World has "+paths.length+" gates");
				
			for (int i=0;i<paths.length;i++)
			{
				((Matrix_Gate)paths[i][paths[i].length-1])
					.setGateListener(applet);
			}
		}
		else System.out.println("No gates found");
	}


	public void delete() throws RuntimeException
	{
		Enumeration e = states.elements();
		while (e.hasMoreElements())
		{
			// Removal is by name, which matches the prefixed names given in the constructor.
			postOffice.removeConsumer(((RealTimeConsumer)e.nextElement()).getName());
		}
		states.removeAllElements();
	}
	

	public float getOffset()
	{	
		return offset;
	}
	

	public String getName()
	{
		return name;
	}


	/*
	 * Shouldn't get any messages here.
	 */
	public void handleMessage(String str, Field field)
		throws ConsumerException
	{
		// Any message routed to this object's name raises ConsumerException.
		throw new ConsumerException("WorldObject should not receive any messages !");
	}


	public void update()
	{
		Enumeration e = states.elements();
		while (e.hasMoreElements())
		{
			((RealTimeConsumer)e.nextElement()).update();
		}
	}

	
}
