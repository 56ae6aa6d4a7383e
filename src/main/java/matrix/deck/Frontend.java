/*
 * Builds an AWT panel with two cards: a login form, and a run view with chat, a user list and
 * controls. Button presses, the Enter key in the chat line, gesture choices and the ghost checkbox
 * are passed on to the UserInterfaceListener. The owner switches cards through showLoginView and
 * showRunView and fills the lists with setUsers, setAvatars and setGestures; nothing here switches
 * views on its own. The avatar Choice and avatarUrls run in parallel, so the selected index picks
 * the URL handed on at connect.
 */
package matrix.deck;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.CardLayout;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * The applet's GUI: a login view and a run view in a CardLayout. It inherits the applet's colours
 * and hands the user's actions to the UserInterfaceListener.
 */
public class Frontend extends Panel implements ActionListener, ItemListener {

  private UserInterfaceListener listener;
  /**
   * Cards are shown by the names "login" and "run" given when they are added.
   */
  private CardLayout cards=new CardLayout();
  // login view
  private TextField name=new TextField(12);
  private TextField password=new TextField(12);
  private Choice avatars=new Choice();
  /**
   * Parallel to the avatars Choice items, index for index; empty until setAvatars.
   */
  private String[] avatarUrls=new String[0];
  private Button connect=new Button("Connect");
  private Label status=new Label();
  // run view
  private TextArea chat=new TextArea("", 5, 40, TextArea.SCROLLBARS_VERTICAL_ONLY);
  private TextField line=new TextField(40);
  private Button send=new Button("Send");
  /**
   * Four visible rows, multiple selection allowed.
   */
  private List users=new List(4, true);
  private Choice gestures=new Choice();
  private Checkbox ghost=new Checkbox("Ghost");
  private Button disconnect=new Button("Disconnect");

  /**
   * @param banner - lines shown above the login, or null.
   */
  public Frontend(UserInterfaceListener listener, String[] banner, Applet applet) {
    this.listener=listener;
    // CardLayout first shows the first card added, so the login view appears first.
    setLayout(cards);
    Panel login=new Panel(new BorderLayout());
    Panel lines=new Panel(new GridLayout(0, 1));
    // A null banner adds no lines.
    for (int i=0; (banner!=null) && (i<banner.length); i++)
      lines.add(new Label(banner[i], Label.CENTER));
    login.add("North", lines);
    Panel form=new Panel();
    form.add(new Label("Name"));
    form.add(name);
    form.add(new Label("Password"));
    password.setEchoChar('*');
    form.add(password);
    form.add(avatars);
    form.add(connect);
    login.add("Center", form);
    login.add("South", status);
    add("login", login);

    Panel run=new Panel(new BorderLayout());
    chat.setEditable(false);
    run.add("Center", chat);
    run.add("East", users);
    Panel controls=new Panel();
    controls.add(line);
    controls.add(send);
    controls.add(gestures);
    controls.add(ghost);
    controls.add(disconnect);
    run.add("South", controls);
    add("run", run);

    connect.addActionListener(this);
    // Enter in the chat line and the Send button both fall to the else branch in actionPerformed.
    line.addActionListener(this);
    send.addActionListener(this);
    disconnect.addActionListener(this);
    gestures.addItemListener(this);
    ghost.addItemListener(this);
  }

  public void actionPerformed(ActionEvent e) {
    // Sources are compared by identity to route the event.
    if (e.getSource()==connect) {
      int i=avatars.getSelectedIndex();
      // With no avatar selected the index is -1 and a null URL is passed.
      listener.handleConnect(name.getText(), password.getText(), (i<0) ? null : avatarUrls[i]);
    } else if (e.getSource()==disconnect)
      listener.handleDisconnect();
    else {
      // the selected users, or everyone when none is selected
      String[] selected=users.getSelectedItems();
      // Example: with ann and bob selected targets is "ann,bob"; with none it is the empty string.
      String targets="";
      for (int i=0; i<selected.length; i++)
	targets+=(i>0 ? "," : "")+selected[i];
      listener.handleChat(line.getText(), targets);
      // The line is cleared even when its text was empty.
      line.setText("");
    }
  }

  public void itemStateChanged(ItemEvent e) {
    // Any source other than the checkbox is the gesture Choice, whose selected item name is passed
    // as the gesture id.
    if (e.getSource()==ghost)
      listener.handleGhost(ghost.getState());
    else
      listener.handleGesture(gestures.getSelectedItem());
  }

  public void setStatus(String text) {
    status.setText(text);
  }

  public void display(String who, String text) {
    chat.append(who+": "+text+"\n");
  }

  public void showLoginView() {
    cards.show(this, "login");
  }

  public void showRunView() {
    cards.show(this, "run");
  }

  public void setUsers(String[] names) {
    users.removeAll();
    for (int i=0; i<names.length; i++)
      users.add(names[i]);
  }

  public void setAvatars(String[] names, String[] urls) {
    avatars.removeAll();
    for (int i=0; i<names.length; i++)
      avatars.add(names[i]);
    // The array is kept as given, so urls must follow the order of names.
    avatarUrls=urls;
  }

  public void setGestures(String[] names) {
    gestures.removeAll();
    for (int i=0; i<names.length; i++)
      gestures.add(names[i]);
    // Lays the panel out again after the Choice's items change.
    validate();
  }
}
