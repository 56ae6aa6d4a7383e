package server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Stand-in for the room server, which can't be had here. It keeps the users, the rooms and each
 * room's shared objects with their owners, and passes messages between the clients of a room.
 * Start: java -cp target/classes server.MatrixServer port room=url ... (the first room is the
 * default).
 */
public class MatrixServer {

  private Vector roomNames=new Vector();
  private Hashtable rooms=new Hashtable();
  private Hashtable users=new Hashtable();

  public static void main(String[] args) throws IOException {
    MatrixServer server=new MatrixServer();
    for (int i=1; i<args.length; i++) {
      int eq=args[i].indexOf('=');
      server.roomNames.addElement(args[i].substring(0, eq));
      server.rooms.put(args[i].substring(0, eq), args[i].substring(eq+1));
    }
    ServerSocket listen=new ServerSocket(Integer.parseInt(args[0]));
    System.out.println("MatrixServer on port "+args[0]+" rooms "+server.roomNames);
    while (true)
      server.new Client(listen.accept()).start();
  }

  /**
   * One user's connection.
   */
  class Client extends Thread {
    Socket socket;
    PrintWriter out;
    String name;
    String room;
    /** The shared objects this user owns in its room, id to url. */
    Hashtable objects=new Hashtable();

    Client(Socket s) throws IOException {
      socket=s;
      out=new PrintWriter(new OutputStreamWriter(s.getOutputStream(), "UTF-8"), true);
    }

    public void run() {
      try {
	BufferedReader in=new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
	String line;
	while ( (line=in.readLine())!=null && handle(this, line) )
	  ;
      } catch(IOException e) {
      }
      logout(this);
    }

    synchronized void send(String raw) {
      out.println(raw);
    }

    void send(String[] words) throws IOException {
      StringBuffer line=new StringBuffer();
      for (int i=0; i<words.length; i++)
	line.append(i>0 ? " " : "").append(URLEncoder.encode(words[i], "UTF-8"));
      send(line.toString());
    }
  }

  /**
   * Handles one message of c; false when the connection is to end.
   */
  private synchronized boolean handle(Client c, String line) throws IOException {
    String[] raw=line.split(" ", -1);
    String[] w=new String[raw.length];
    for (int i=0; i<raw.length; i++)
      w[i]=URLDecoder.decode(raw[i], "UTF-8");
    String cmd=w[0];
    if (cmd.equals("LOGIN")) {
      if (users.containsKey(w[1])) {
	c.send(new String[] { "ERROR", w[1], "is already logged in" });
	return false;
      }
      c.name=w[1];
      users.put(c.name, c);
      enter(c, rooms.containsKey(w[3]) ? w[3] : (String)roomNames.firstElement());
    } else if (c.name==null)
      return false;
    else if (cmd.equals("LOGOUT"))
      return false;
    else if (cmd.equals("ADD")) {
      c.objects.put(w[1], w[2]);
      toRoom(c, new String[] { "OBJADD", w[1], w[2] });
    } else if (cmd.equals("DEL")) {
      if (c.objects.remove(w[1])!=null)
	toRoom(c, new String[] { "OBJDEL", w[1] });
    } else if (cmd.equals("CHAT")) {
      String[] msg={ "MSG", c.name, w[2] };
      if (w[1].equals(""))
	toRoom(c, msg);
      else {
	String[] targets=w[1].split(",");
	for (int i=0; i<targets.length; i++) {
	  Client t=(Client)users.get(targets[i]);
	  if (t!=null)
	    t.send(msg);
	  else
	    c.send(new String[] { "ERROR", targets[i], "is not logged in" });
	}
      }
    } else if (cmd.equals("ROOM")) {
      if (!rooms.containsKey(w[1]))
	c.send(new String[] { "ERROR", w[1], "no such room" });
      else {
	String old=c.room;
	leave(c);
	enter(c, w[1]);
	whois(old);
      }
    } else if (cmd.equals("UPDATE"))
      toRoom(c, new String[] { "UPDATE", w[1] });
    else if (cmd.equals("RT")) {
      // The value's words are passed on as they came, never decoded.
      String fwd="RT "+raw[1]+line.substring(line.indexOf(' ', cmd.length()+raw[1].length()+2));
      for (Enumeration e=inRoom(c.room).elements(); e.hasMoreElements();) {
	Client o=(Client)e.nextElement();
	if ( (o!=c) || w[2].equals("true") )
	  o.send(fwd);
      }
    } else
      c.send(new String[] { "ERROR", cmd, "unknown command" });
    return true;
  }

  private void enter(Client c, String room) throws IOException {
    c.room=room;
    c.send(new String[] { "ROOM", room, (String)rooms.get(room) });
    for (Enumeration e=inRoom(room).elements(); e.hasMoreElements();) {
      Client o=(Client)e.nextElement();
      for (Enumeration ids=o.objects.keys(); ids.hasMoreElements();) {
	String id=(String)ids.nextElement();
	if (o!=c)
	  c.send(new String[] { "OBJADD", id, (String)o.objects.get(id) });
      }
    }
    whois(room);
  }

  /**
   * Drops the objects of c from its room.
   */
  private void leave(Client c) throws IOException {
    for (Enumeration ids=c.objects.keys(); ids.hasMoreElements();)
      toRoom(c, new String[] { "OBJDEL", (String)ids.nextElement() });
    c.objects.clear();
  }

  private synchronized void logout(Client c) {
    try {
      if ( (c.name!=null) && (users.get(c.name)==c) ) {
	users.remove(c.name);
	leave(c);
	whois(c.room);
      }
      c.socket.close();
    } catch(IOException e) {
    }
  }

  private Vector inRoom(String room) {
    Vector v=new Vector();
    for (Enumeration e=users.elements(); e.hasMoreElements();) {
      Client o=(Client)e.nextElement();
      if (room.equals(o.room))
	v.addElement(o);
    }
    return v;
  }

  /**
   * Sends msg to everyone in the room of c but c.
   */
  private void toRoom(Client c, String[] msg) throws IOException {
    for (Enumeration e=inRoom(c.room).elements(); e.hasMoreElements();) {
      Client o=(Client)e.nextElement();
      if (o!=c)
	o.send(msg);
    }
  }

  private void whois(String room) throws IOException {
    Vector v=inRoom(room);
    String[] msg=new String[v.size()+1];
    msg[0]="WHOIS";
    for (int i=0; i<v.size(); i++)
      msg[i+1]=((Client)v.elementAt(i)).name;
    for (int i=0; i<v.size(); i++)
      ((Client)v.elementAt(i)).send(msg);
  }
}
