/*
 * Pairs an object id and url with a fresh Transform that receives its loaded content.
 */
package matrix.deck.s3d;

import shout3d.core.Transform;

class QueueEntry {
  public QueueEntry(String id, String url) {
    name=id;
    this.url=url;
  }
  public Transform container=new Transform();
  public String name;
  public String url;
}
