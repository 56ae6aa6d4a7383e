/*
 * Connects to a room server over TCP and sends each request as one line of URL-encoded words
 * separated by spaces. A reader thread decodes each incoming line and passes it either to the
 * NetworkListener or to the RealTimeConsumer registered under the message's name. connect must
 * come first, because send throws IOException while not connected. The socket, writer and
 * connected flag are shared between caller threads and the reader and are guarded by the object's
 * monitor. ended lets only the first of disconnect or the reader's end of stream close a socket
 * and call handleLOGOUT.
 */
package matrix.deck;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import matrix.vrml.Field;

/**
 * The client's side of the network. Each message is one line over TCP, its words URL-encoded and
 * separated by spaces. A reader thread turns the server's messages into NetworkListener calls and
 * hands real-time values to the consumer registered under their name.
 */
public class Backend implements Network {

  /**
   * Receives the decoded server messages and, once per connection, handleLOGOUT.
   */
  private NetworkListener listener;
  /**
   * Consumer name to RealTimeConsumer, read by the reader thread and changed by callers;
   * Hashtable's methods are synchronized.
   */
  private Hashtable consumers=new Hashtable();
  /**
   * The current connection; ended compares against it, so a reader left over from an earlier
   * socket changes nothing.
   */
  private Socket socket;
  private PrintWriter out;
  /**
   * Set by connect and cleared by ended, always under the monitor.
   */
  private boolean connected=false;

  public Backend(NetworkListener listener) throws IOException {
    this.listener=listener;
  }

  /**
   * Logs in; a null room means the server's first.
   */
  public void connect(String host, int port, String user, String nick, String room)
    throws IOException {
    // The socket is opened outside the lock, so other synchronized calls are not held up while
    // connecting.
    final Socket s=new Socket(host, port);
    synchronized(this) {
      socket=s;
      // Autoflush sends each println at once; UTF-8 matches the reader and the URL encoding.
      out=new PrintWriter(new OutputStreamWriter(s.getOutputStream(), "UTF-8"), true);
      connected=true;
    }
    // A null room goes out as an empty word, so LOGIN always carries four words.
    send(new String[] { "LOGIN", user, nick, room==null ? "" : room });
    // The thread gets s itself rather than the field, so it can end only its own connection.
    new Thread() {
      public void run() {
	read(s);
      }
    }.start();
  }

  public void disconnect() {
    // When not connected this does nothing; a failed LOGOUT is only logged before ended closes the
    // socket and tells the listener.
    if (isConnected()) {
      try {
	send(new String[] { "LOGOUT" });
      } catch(IOException e) {
	System.out.println("Error sending logout "+e);
      }
      ended(socket);
    }
  }

  /**
   * Releases the backend.
   */
  public void close() {
    disconnect();
  }

  public synchronized boolean isConnected() {
    return connected;
  }

  public void sendChatMessage(String targets, String msg) throws IOException {
    send(new String[] { "CHAT", targets, msg });
  }

  public void switchRoom(String room) throws IOException {
    send(new String[] { "ROOM", room });
  }

  public void addSharedObject(String id, String url) throws IOException {
    send(new String[] { "ADD", id, url });
  }

  public void deleteSharedObject(String id) throws IOException {
    send(new String[] { "DEL", id });
  }

  /**
   * Asks the others in the room to send the current state of name again.
   */
  public void update(String name) throws IOException {
    send(new String[] { "UPDATE", name });
  }

  /**
   * Example: an SFVec3f of 1, 2, 3 under "pos" with echo false goes out as RT pos false 10 1.0 2.0
   * 3.0.
   */
  public void sendRealTime(String name, Field value, boolean echo) throws IOException {
    String[] words=value.toWords();
    String[] msg=new String[words.length+4];
    msg[0]="RT";
    msg[1]=name;
    msg[2]=String.valueOf(echo);
    msg[3]=String.valueOf(value.getType());
    System.arraycopy(words, 0, msg, 4, words.length);
    send(msg);
  }

  /**
   * A second consumer under the same name replaces the first without delete being called on it.
   */
  public void addConsumer(RealTimeConsumer c) {
    consumers.put(c.getName(), c);
  }

  public void removeConsumer(String name) {
    RealTimeConsumer c=(RealTimeConsumer)consumers.remove(name);
    if (c!=null)
      c.delete();
  }

  public void clearConsumers() {
    // The values are copied before clearing, so each delete runs with the table already empty, and
    // a removeConsumer made from delete finds nothing.
    Vector all=new Vector(consumers.values());
    consumers.clear();
    for (Enumeration e=all.elements(); e.hasMoreElements();)
      ((RealTimeConsumer)e.nextElement()).delete();
  }

  /**
   * Synchronized so that lines from different threads never interleave; encoding turns a space
   * inside a word into '+', e.g. "hi there" to "hi+there", leaving the separator unambiguous.
   */
  private synchronized void send(String[] words) throws IOException {
    if (!connected)
      throw new IOException("not connected");
    StringBuffer line=new StringBuffer();
    for (int i=0; i<words.length; i++) {
      if (i>0)
	line.append(' ');
      line.append(URLEncoder.encode(words[i], "UTF-8"));
    }
    out.println(line);
    // PrintWriter swallows IOExceptions; checkError is the only way to see a failed write.
    if (out.checkError())
      throw new IOException("send failed");
  }

  private void read(Socket s) {
    try {
      BufferedReader in=new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
      String line;
      // Stops at end of stream or when handle sees LOGOUT.
      while ( (line=in.readLine())!=null && handle(line) )
	;
    } catch(IOException e) {
      System.out.println("Connection closed "+e);
    }
    // Reached after a normal end and after an IOException alike.
    ended(s);
  }

  /**
   * Ends the connection s once: the first caller tells the listener.
   */
  private void ended(Socket s) {
    synchronized(this) {
      // Returning for another socket or an ended connection keeps the listener from being told
      // twice.
      if ( (s!=socket) || !connected )
	return;
      connected=false;
    }
    try {
      // Closing also makes a reader blocked in readLine throw, so it reaches ended and returns
      // there.
      s.close();
    } catch(IOException e) {
    }
    listener.handleLOGOUT();
  }

  /**
   * Hands one server message on; false for a LOGOUT.
   */
  private boolean handle(String line) throws IOException {
    // A limit of -1 keeps trailing empty words, so "ROOM lobby " still yields three words.
    String[] w=line.split(" ", -1);
    for (int i=0; i<w.length; i++)
      w[i]=URLDecoder.decode(w[i], "UTF-8");
    String cmd=w[0];
    if (cmd.equals("ROOM"))
      listener.handleROOM(w[1], w[2]);
    else if (cmd.equals("OBJADD"))
      listener.handleOBJADD(w[1], w[2]);
    else if (cmd.equals("OBJDEL"))
      listener.handleOBJDEL(w[1]);
    else if (cmd.equals("MSG"))
      listener.handleMSG(w[1], w[2]);
    else if (cmd.equals("WHOIS")) {
      // Every word after WHOIS is a user name; a bare WHOIS gives an empty array.
      String[] users=new String[w.length-1];
      System.arraycopy(w, 1, users, 0, users.length);
      listener.handleWHOIS(users);
    } else if (cmd.equals("ERROR"))
      listener.handleERROR(w[1], w[2]);
    else if (cmd.equals("LOGOUT"))
      return false;
    else if (cmd.equals("UPDATE") || cmd.equals("RT")) {
      // Both go to the consumer named by the second word; with no such consumer the message is
      // logged and dropped.
      RealTimeConsumer c=(RealTimeConsumer)consumers.get(w[1]);
      if (c==null)
	System.out.println("No consumer for "+w[1]);
      else if (cmd.equals("UPDATE"))
	c.update();
      else {
	// Incoming RT carries the name, the type code and then the value's words, e.g. RT x 7 echo
	// becomes an SFString "echo".
	String[] words=new String[w.length-3];
	System.arraycopy(w, 3, words, 0, words.length);
	try {
	  // A ConsumerException is logged and reading goes on.
	  c.handleMessage(w[1], Field.fromWords(Integer.parseInt(w[2]), words));
	} catch(ConsumerException e) {
	  System.out.println("Consumer "+w[1]+" : "+e);
	}
      }
    } else
      System.out.println("Unknown message "+line);
    // Unknown messages also return true, so the reader keeps going.
    return true;
  }
}
