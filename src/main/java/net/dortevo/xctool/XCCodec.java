/*
 * Describes a codec by integer type, method, room, source and destination formats, a sequence
 * number, domain and name strings, and two long values, all read through getters. The fields are
 * private and no setters are shown, so values are fixed by a constructor. Copying is field by
 * field, and XCCodecAudio extends this class through the copy constructor. isAutomatic derives a
 * flag from type and room.
 */
package net.dortevo.xctool;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class XCCodec implements Serializable {
  private int type = 0;
  private int method = 0;
  private int room = 0;
  /**
   * Source and destination both default to the same integer code, read back through
   * getSourceFormat and getDestinationFormat.
   */
  private int source = 1162760014;
  private int destination = 1162760014;
  private int sequence = -1;
  private String domain = "";
  private String name = "";
  private long place1 = 0;
  private long place2 = 0;

  public XCCodec() { }

  /**
   * Arguments are stored as given; domain and name are not null-checked, so their getters can
   * return null.
   */
  public XCCodec(
          int type,
          int method,
          int room,
          int source,
          int destination,
          int sequence,
          String domain,
          String name,
          long place1,
          long place2
  ) {
    this.type = type;
    this.method = method;
    this.room = room;
    this.source = source;
    this.destination = destination;
    this.sequence = sequence;
    this.domain = domain;
    this.name = name;
    this.place1 = place1;
    this.place2 = place2;
  }

  public XCCodec(
          XCCodec codec
  ) {
    this.type = codec.type;
    this.method = codec.method;
    this.room = codec.room;
    this.source = codec.source;
    this.destination = codec.destination;
    this.sequence = codec.sequence;
    this.domain = codec.domain;
    this.name = codec.name;
    this.place1 = codec.place1;
    this.place2 = codec.place2;
  }

  public int getDestinationFormat() {
    return this.destination;
  }

  public String getDomain() {
    return this.domain;
  }

  public int getMethod() {
    return this.method;
  }

  public String getName() {
    return this.name;
  }

  public long getPlace1() {
    return this.place1;
  }

  public long getPlace2() {
    return this.place2;
  }

  public int getRoom() { return this.room; }

  public int getSequence() {
    return sequence;
  }

  public int getSourceFormat() {
    return source;
  }

  public int getType() {
    return type;
  }

  /**
   * True only for type 1 or 2 with room 0. For example, type 2 with room 3 gives false, and so
   * does type 3 with room 0.
   */
  public boolean isAutomatic() {
    return (getType() == 1 || getType() == 2) && getRoom() == 0;
  }
}
