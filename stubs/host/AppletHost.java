package host;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;
import java.util.Hashtable;

/**
 * Stand-in for the browser's part, which can't be had here: runs an applet in a Frame.
 * Start: java -cp target/classes host.AppletHost class width height [Name=Value ...]
 * The Name=Value pairs are the applet's parameters; its code and document base is the working
 * folder as a file: URL.
 */
public class AppletHost implements AppletStub {

  private Hashtable params=new Hashtable();
  private URL base;

  public static void main(String[] args) throws Exception {
    String[] params=new String[args.length-3];
    System.arraycopy(args, 3, params, 0, params.length);
    start(args[0], Integer.parseInt(args[1]), Integer.parseInt(args[2]), params);
  }

  /**
   * Makes the applet at that size in a Frame, calls init() and start() and shows the frame; closing
   * the frame calls stop() and destroy() and exits.
   */
  public static Applet start(String className, int width, int height, String[] params)
    throws Exception {
    AppletHost host=new AppletHost();
    for (int i=0; i<params.length; i++) {
      int eq=params[i].indexOf('=');
      host.params.put(params[i].substring(0, eq), params[i].substring(eq+1));
    }
    host.base=new File("").getAbsoluteFile().toURI().toURL();
    final Applet applet=(Applet)Class.forName(className).getDeclaredConstructor().newInstance();
    applet.setStub(host);
    applet.setSize(width, height);
    applet.setPreferredSize(new Dimension(width, height));
    Frame frame=new Frame(className);
    frame.add(applet);
    applet.init();
    applet.start();
    frame.pack();
    frame.setVisible(true);
    frame.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
	applet.stop();
	applet.destroy();
	System.exit(0);
      }
    });
    return applet;
  }

  public boolean isActive() {
    return true;
  }

  public URL getDocumentBase() {
    return base;
  }

  public URL getCodeBase() {
    return base;
  }

  public String getParameter(String name) {
    return (String)params.get(name);
  }

  public AppletContext getAppletContext() {
    return null;
  }

  public void appletResize(int width, int height) {
  }
}
