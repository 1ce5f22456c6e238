/*
 * Bundles several unrelated helpers that share two untyped fields, lock and holder, whose runtime
 * types depend on which helper is used. With a work store in lock, the lookup and removal methods
 * synchronize on holder, so those store accesses run one at a time. With an int array in lock and
 * a marker list in holder, ensureCapacity, insertGap, removeRange and clear keep empty slots at -1
 * and move markers to follow inserted or removed ranges. parse drives parseEvents over a
 * start-list XML stream, leaving the event in lock and appending class groups to the list in
 * holder, then wraps both in a DialogState. Other methods read dependent work ids from a database
 * in lock, load a constraint set into a SparseArray in holder, and build log lines from prefixes
 * in lock and pass them to an upload task in holder.
 */
package app.schedule;

import app.importui.PersonGroup;
import app.importui.RaceEntry;
import app.importui.TimeParser;
import app.startlist.ui.TimeFormatter;
import app.startlist.ui.UploadTask;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.util.Log;
import android.util.SparseArray;
import android.util.Xml;

import merged.androidx.work.impl.WorkDatabase;
import merged.androidx.work.impl.WorkDatabase_Impl;

import com.jcraft.jsch.Logger;

import kotlin.jvm.internal.Intrinsics;

import grid.ShiftableMarker;

import storage.RoomSqlQuery;
import storage.WorkStore;

import java.time.DateTimeException;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;

import tracker.WorkTracker;

import token.WorkToken;

import constraints.ConstraintSetBuilder;
import constraints.ConstraintSetEntry;
import constraints.CustomAttributeHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import se.tg3.importer.Event;
import se.tg3.importer.Person;

/**
 * Serves as both a logger and a work tracker; calling a method while lock or holder has a
 * different runtime type than that method casts to ends in a ClassCastException.
 */
public final class StartListParser implements Logger, WorkTracker {
   // Holds the work store, span array, parsed event, log prefixes or database, depending on use.
   public Object lock;
   // Holds the monitor object, marker list, parsed groups, constraint sets or upload task, depending on use.
   public Object holder;

   /**
    * Sets up the work-store role, with lock as the store and holder as a private monitor object;
    * containsKey, getWorkSpecs, getWorkInfo and getWorkSpecInfo all synchronize on that monitor.
    */
   public StartListParser(WorkStore store) {
      this.lock = store;
      this.holder = new Object();
   }

   /**
    * Returns the text of a simple element when the next event is TEXT (4), then moves to the
    * following tag, normally the element's END_TAG. For an empty element next() already lands on
    * END_TAG (3) and "" is returned, so the callers' require on the end tag holds in both cases.
    */
   public static String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
      String text;
      if (parser.next() == 4) {
         text = parser.getText();
         parser.nextTag();
      } else {
         text = "";
      }

      return text;
   }

   // Skips the current start tag together with all nested elements.
   public static void skipSubtree(XmlPullParser parser) throws IOException, XmlPullParserException {
      // Needs the parser on a START_TAG (2). The depth rises on each nested start tag and falls on
      // each END_TAG (3), so <a><b/></a> goes 1, 2, 1, 0 and leaves the parser on </a>, ready for
      // the caller's next().
      if (parser.getEventType() == 2) {
         int depth = 1;
         while (depth != 0) {
            int event = parser.next();
            if (event == 2) {
               depth++;
            } else if (event == 3) {
               depth--;
            }
         }

      } else {
         throw new IllegalStateException();
      }
   }

   public void clear() {
      // Marks every slot empty (-1) without shrinking the array. It also nulls the marker list, so
      // later insertGap and removeRange calls skip marker shifting.
      int[] positions = (int[]) this.lock;
      if (positions != null) {
         Arrays.fill(positions, -1);
      }

      this.holder = null;
   }

   /**
    * Answers under the monitor in holder, so the check cannot interleave with the removal methods
    * that use the same lock.
    */
   public boolean containsKey(WorkIdentifier id) {
      boolean found;
      synchronized (this.holder) {
         found = ((WorkStore) this.lock).tokens.containsKey(id);
      }

      return found;
   }

   /**
    * Guarantees that index is a valid slot, growing the array only when it is too short.
    */
   public void ensureCapacity(int index) {
      int[] positions = (int[]) this.lock;
      if (positions == null) {
         // The first allocation has at least 11 slots: index 3 gives max(3, 10) + 1 = 11, and
         // index 40 gives 41. Every slot starts at -1.
         positions = new int[Math.max(index, 10) + 1];
         this.lock = positions;
         Arrays.fill(positions, -1);
      } else {
         if (index >= positions.length) {
            int length;
            // Doubles from the current length until index fits; for example, length 11 and index
            // 25 go 11, 22, 44.
            for (length = positions.length; length <= index; length *= 2) {
            }

            this.lock = new int[length];
            // Old values are copied to the front and only the new tail is filled with -1, so
            // existing slots keep their contents.
            System.arraycopy(positions, 0, (int[]) this.lock, 0, positions.length);
            int[] grown = (int[]) this.lock;
            Arrays.fill(grown, positions.length, grown.length, -1);
         }

      }
   }

   /**
    * Runs a one-argument Room query for rows whose prerequisite is workSpecId and collects column
    * 0 in cursor order. An id with no dependents gives an empty list.
    */
   public ArrayList getDependentWorkIds(String workSpecId) {
      RoomSqlQuery query = RoomSqlQuery.acquire(1, "SELECT work_spec_id FROM dependency WHERE prerequisite_id=?");
      query.bindString(1, workSpecId);
      WorkDatabase database = (WorkDatabase_Impl) this.lock;
      database.b();
      Cursor cursor = database.m(query);
      ArrayList ids;
      try {
         // Sizes the list to the row count up front, so adding the ids never reallocates.
         ids = new ArrayList(cursor.getCount());
         while (cursor.moveToNext()) {
            ids.add(cursor.getString(0));
         }
      } finally {
         // The cursor is closed and the query released even if reading a row throws.
         cursor.close();
         query.release();
      }

      return ids;
   }

   /**
    * Opens count empty slots at start and pushes later values right, dropping any values shifted
    * past the current end. Nothing happens when there is no array or start lies beyond it.
    */
   public void insertGap(int start, int count) {
      int[] positions = (int[]) this.lock;
      if (positions != null && start < positions.length) {
         // Makes index start + count valid, so the array is longer than start + count and the copy
         // length below stays at least 1.
         this.ensureCapacity(start + count);
         positions = (int[]) this.lock;
         // With length 11, start 2 and count 3, the 6 values at 2..7 move to 5..10, the old 8..10
         // are lost, and the fill below sets 2..4 to -1.
         System.arraycopy(positions, start, positions, start + count, positions.length - start - count);
         Arrays.fill((int[]) this.lock, start, start + count, -1);
         List markers = (ArrayList) this.holder;
         if (markers != null) {
            // Markers at or after start move up by count, so one at 4 becomes 7 in that example;
            // markers before start stay put.
            for (int i = markers.size() - 1; i >= 0; --i) {
               ShiftableMarker marker = (ShiftableMarker) ((ArrayList) this.holder).get(i);
               int position = marker.position;
               if (position >= start) {
                  marker.position = position + count;
               }
            }

         }
      }
   }

   /**
    * Deletes slots start through start + count - 1 by pulling later values left and filling the
    * freed tail with -1. Like insertGap, it does nothing when there is no array or start is past
    * its end.
    */
   public void removeRange(int start, int count) {
      int[] positions = (int[]) this.lock;
      if (positions != null && start < positions.length) {
         int end = start + count;
         // Makes index end valid, so the copy source and length below stay inside the array.
         this.ensureCapacity(end);
         positions = (int[]) this.lock;
         System.arraycopy(positions, end, positions, start, positions.length - start - count);
         positions = (int[]) this.lock;
         // With length 11, start 2 and count 3, the 6 values at 5..10 move to 2..7, and then 8..10
         // are set to -1.
         Arrays.fill(positions, positions.length - count, positions.length, -1);
         List markers = (ArrayList) this.holder;
         if (markers != null) {
            // Walks the markers from the end, so removing one does not shift the indexes still to
            // visit. Markers inside the removed range are dropped and later ones move down by
            // count; for example, 3 is removed and 6 becomes 3.
            for (int i = markers.size() - 1; i >= 0; --i) {
               ShiftableMarker marker = (ShiftableMarker) ((ArrayList) this.holder).get(i);
               int position = marker.position;
               if (position >= start) {
                  if (position < end) {
                     ((ArrayList) this.holder).remove(i);
                  } else {
                     marker.position = position - count;
                  }
               }
            }

         }
      }
   }

   /**
    * Reads a start list from stream and returns the event and class groups it collected. The
    * stream is closed on both success and failure, and a failing close during an error is attached
    * as a suppressed exception to the original one.
    */
   public DialogState parse(InputStream stream) throws IOException, XmlPullParserException {
      try {
         XmlPullParser parser = Xml.newPullParser();
         // Namespace processing is off, so getName returns tag names exactly as written, which is
         // what the string comparisons in parseEvents match against.
         parser.setFeature("http://xmlpull.org/v1/doc/features.html#process-namespaces", false);
         parser.setInput(stream, (String) null);
         // Moves past the prolog to the root element, where parseEvents requires the StartList
         // start tag.
         parser.nextTag();
         this.parseEvents(parser);
      } catch (Throwable e) {
         if (stream != null) {
            try {
               stream.close();
            } catch (Throwable closeError) {
               e.addSuppressed(closeError);
            }
         }

         throw e;
      }

      if (stream != null) {
         stream.close();
      }

      // lock must hold an Event or null, and holder holds the list filled during parsing. If the
      // document has no Event element, lock keeps whatever it held before.
      return new DialogState((Event) this.lock, (ArrayList) this.holder);
   }

   /**
    * Finds the first id attribute on the current element and resolves it to an integer. It then
    * reads the rest of the document into one ConstraintSetBuilder and stores it in the SparseArray
    * in holder under that id; an element with no id attribute stores nothing.
    */
   public void loadConstraintSet(Context context, XmlResourceParser parser) {
      ConstraintSetBuilder constraintSet = new ConstraintSetBuilder();
      int attributeCount = parser.getAttributeCount();
      int index = 0;

      while (index < attributeCount) {
         String attributeName = parser.getAttributeName(index);
         String attributeValue = parser.getAttributeValue(index);
         // Skips attributes until one is named exactly id and has a value.
         if (attributeName == null || attributeValue == null || !"id".equals(attributeName)) {
            ++index;
            continue;
         }

         int id;
         // A value with a slash is looked up as an id resource, using the name after the first
         // slash, in the app's own package.
         if (attributeValue.contains("/")) {
            String idName = attributeValue.substring(attributeValue.indexOf(47) + 1);
            id = context.getResources().getIdentifier(idName, "id", context.getPackageName());
         } else {
            id = -1;
         }

         // Without a slash, the value is read as a number after its first character, so a value
         // "x42" yields 42. A non-numeric remainder throws NumberFormatException, and a
         // one-character value only logs, leaving the id at -1.
         if (id == -1) {
            if (attributeValue.length() > 1) {
               id = Integer.parseInt(attributeValue.substring(1));
            } else {
               Log.e("ConstraintLayoutStates", "error in parsing id");
            }
         }

         try {
            int eventType = parser.getEventType();
            ConstraintSetEntry entry = null;
            // Continues from the current event until END_DOCUMENT (1); a START_DOCUMENT (0) event
            // only reads the name.
            for (; eventType != 1; eventType = parser.next()) {
               if (eventType == 0) {
                  parser.getName();
               } else if (eventType == 2) {
                  int tag;
                  // Start tags are matched case-sensitively, while end tags below are lowercased
                  // with Locale.ROOT before matching.
                  switch (parser.getName()) {
                     case "Constraint":
                        tag = 0;
                        break;
                     case "ConstraintOverride":
                        tag = 1;
                        break;
                     case "Guideline":
                        tag = 2;
                        break;
                     case "Barrier":
                        tag = 3;
                        break;
                     case "PropertySet":
                        tag = 4;
                        break;
                     case "Transform":
                        tag = 5;
                        break;
                     case "Layout":
                        tag = 6;
                        break;
                     case "Motion":
                        tag = 7;
                        break;
                     case "CustomAttribute":
                        tag = 8;
                        break;
                     case "CustomMethod":
                        tag = 9;
                        break;
                     default:
                        tag = -1;
                        break;
                  }

                  switch (tag) {
                     case 0:
                        // Constraint and ConstraintOverride differ only in the flag passed to
                        // parseConstraint. Guideline and Barrier reuse the Constraint parsing and
                        // then mark the entry's layout.
                        entry = ConstraintSetBuilder.parseConstraint(context, Xml.asAttributeSet(parser), false);
                        break;
                     case 1:
                        entry = ConstraintSetBuilder.parseConstraint(context, Xml.asAttributeSet(parser), true);
                        break;
                     case 2:
                        entry = ConstraintSetBuilder.parseConstraint(context, Xml.asAttributeSet(parser), false);
                        entry.layout.isGuideline = true;
                        break;
                     case 3:
                        entry = ConstraintSetBuilder.parseConstraint(context, Xml.asAttributeSet(parser), false);
                        entry.layout.helperType = 1;
                        break;
                     case 4:
                        // PropertySet, Transform, Layout, Motion and the custom tags fill parts of
                        // the entry opened by an enclosing constraint tag. Meeting one with no
                        // open entry throws with the parser's line number.
                        if (entry == null) {
                           throw new RuntimeException("XML parser error must be within a Constraint " + parser.getLineNumber());
                        }

                        entry.propertySet.fillFromAttributes(context, Xml.asAttributeSet(parser));
                        break;
                     case 5:
                        if (entry == null) {
                           throw new RuntimeException("XML parser error must be within a Constraint " + parser.getLineNumber());
                        }

                        entry.transform.fillFromAttributes(context, Xml.asAttributeSet(parser));
                        break;
                     case 6:
                        if (entry == null) {
                           throw new RuntimeException("XML parser error must be within a Constraint " + parser.getLineNumber());
                        }

                        entry.layout.fillFromAttributes(context, Xml.asAttributeSet(parser));
                        break;
                     case 7:
                        if (entry == null) {
                           throw new RuntimeException("XML parser error must be within a Constraint " + parser.getLineNumber());
                        }

                        entry.motion.fillFromAttributes(context, Xml.asAttributeSet(parser));
                        break;
                     case 8:
                     case 9:
                        if (entry == null) {
                           throw new RuntimeException("XML parser error must be within a Constraint " + parser.getLineNumber());
                        }

                        // CustomAttribute and CustomMethod share one handler that writes into the
                        // entry's customAttributes.
                        CustomAttributeHelper.parse(context, parser, entry.customAttributes);
                        break;
                     default:
                        break;
                  }
               } else if (eventType == 3) {
                  int tag;
                  switch (parser.getName().toLowerCase(Locale.ROOT)) {
                     case "constraintset":
                        tag = 0;
                        break;
                     case "constraint":
                        tag = 1;
                        break;
                     case "constraintoverride":
                        tag = 2;
                        break;
                     case "guideline":
                        tag = 3;
                        break;
                     default:
                        tag = -1;
                        break;
                  }

                  // The end of the constraint set finishes parsing.
                  if (tag == 0) {
                     break;
                  }

                  // Closing constraint, constraintoverride or guideline stores the entry under its
                  // viewId and clears it, so the next property tag needs a newly opened entry.
                  if (tag == 1 || tag == 2 || tag == 3) {
                     constraintSet.constraints.put(entry.viewId, entry);
                     entry = null;
                  }
               }
            }
         } catch (XmlPullParserException e) {
            // XML and I/O errors end parsing early but are only logged, so the constraints read so
            // far are still stored below.
            Log.e("ConstraintSet", "Error parsing XML resource", e);
         } catch (IOException e) {
            Log.e("ConstraintSet", "Error parsing XML resource", e);
         }

         ((SparseArray) this.holder).put(id, constraintSet);
         // Only the first id attribute is handled, because the parser has already been consumed by
         // this point.
         break;
      }
   }

   /**
    * Walks the children of the StartList root until its end tag. An Event element replaces the
    * event in lock, each ClassStart appends one PersonGroup to the list in holder, and every other
    * element is skipped whole.
    */
   public void parseEvents(XmlPullParser parser) throws IOException, XmlPullParserException {
      parser.require(2, (String) null, "StartList");

      // Every loop here follows the same pattern: call next() until the END_TAG of the current
      // element, ignore text and other non-start events, and handle each child start tag by name
      // or with skipSubtree.
      while (parser.next() != 3) {
         if (parser.getEventType() != 2) {
            continue;
         }

         String name = parser.getName();
         if (name.equals("Event")) {
            parser.require(2, (String) null, "Event");
            // Each field stays null when its child element is missing.
            String eventName = null;
            String eventDate = null;
            String organiser = null;

            while (parser.next() != 3) {
               if (parser.getEventType() != 2) {
                  continue;
               }

               String childName = parser.getName();
               if (childName.equals("Name")) {
                  parser.require(2, (String) null, "Name");
                  eventName = readText(parser);
                  parser.require(3, (String) null, "Name");
               } else if (childName.equals("StartTime")) {
                  parser.require(2, (String) null, "StartTime");
                  // The event date comes only from the Date child of StartTime; all other
                  // StartTime children are skipped.
                  eventDate = null;
                  while (parser.next() != 3) {
                     if (parser.getEventType() != 2) {
                        continue;
                     }

                     if (parser.getName().equals("Date")) {
                        parser.require(2, (String) null, "Date");
                        eventDate = readText(parser);
                        parser.require(3, (String) null, "Date");
                     } else {
                        skipSubtree(parser);
                     }
                  }
               } else if (childName.equals("Organiser")) {
                  parser.require(2, (String) null, "Organiser");
                  organiser = null;
                  while (parser.next() != 3) {
                     if (parser.getEventType() != 2) {
                        continue;
                     }

                     if (parser.getName().equals("Name")) {
                        parser.require(2, (String) null, "Name");
                        organiser = readText(parser);
                        parser.require(3, (String) null, "Name");
                     } else {
                        skipSubtree(parser);
                     }
                  }
               } else {
                  skipSubtree(parser);
               }
            }

            // A later Event element replaces an earlier one, so the last Event in the document
            // wins.
            this.lock = new Event(eventName, eventDate, organiser);
         } else if (name.equals("ClassStart")) {
            // holder must already be a list. Each ClassStart adds exactly one group, even when it
            // has no persons.
            ArrayList groups = (ArrayList) this.holder;
            parser.require(2, (String) null, "ClassStart");
            ArrayList persons = new ArrayList();
            String className = null;
            String startName = null;

            while (parser.next() != 3) {
               if (parser.getEventType() != 2) {
                  continue;
               }

               String childName = parser.getName();
               if (childName.equals("Class")) {
                  parser.require(2, (String) null, "Class");
                  className = null;
                  while (parser.next() != 3) {
                     if (parser.getEventType() != 2) {
                        continue;
                     }

                     if (parser.getName().equals("Name")) {
                        parser.require(2, (String) null, "Name");
                        className = readText(parser);
                        parser.require(3, (String) null, "Name");
                     } else {
                        skipSubtree(parser);
                     }
                  }
               } else if (childName.equals("StartName")) {
                  parser.require(2, (String) null, "StartName");
                  startName = readText(parser);
                  parser.require(3, (String) null, "StartName");
               } else if (childName.equals("PersonStart")) {
                  parser.require(2, (String) null, "PersonStart");
                  // Both entries stay null when their child elements are missing, and the Person
                  // built below then gets null names or empty start fields.
                  RaceEntry personEntry = null;
                  RaceEntry startEntry = null;
                  String organisation = null;

                  while (parser.next() != 3) {
                     if (parser.getEventType() != 2) {
                        continue;
                     }

                     String personChild = parser.getName();
                     if (personChild.equals("Person")) {
                        parser.require(2, (String) null, "Person");
                        personEntry = null;
                        String personId = null;
                        while (parser.next() != 3) {
                           if (parser.getEventType() != 2) {
                              continue;
                           }

                           String fieldName = parser.getName();
                           if (fieldName.equals("Id")) {
                              parser.require(2, (String) null, "Id");
                              personId = readText(parser);
                              parser.require(3, (String) null, "Id");
                           } else if (fieldName.equals("Name")) {
                              parser.require(2, (String) null, "Name");
                              String given = null;
                              String family = null;
                              while (parser.next() != 3) {
                                 if (parser.getEventType() != 2) {
                                    continue;
                                 }

                                 String namePart = parser.getName();
                                 if (namePart.equals("Family")) {
                                    parser.require(2, (String) null, "Family");
                                    family = readText(parser);
                                    parser.require(3, (String) null, "Family");
                                 } else if (namePart.equals("Given")) {
                                    parser.require(2, (String) null, "Given");
                                    given = readText(parser);
                                    parser.require(3, (String) null, "Given");
                                 } else {
                                    skipSubtree(parser);
                                 }
                              }

                              personEntry = new RaceEntry(given, family);
                           } else {
                              skipSubtree(parser);
                           }
                        }

                        // The id is set after the Person loop, so the order of Id and Name inside
                        // Person does not matter. With no Name element, personEntry is null and
                        // the id is dropped.
                        if (personEntry != null) {
                           personEntry.first = personId;
                        }
                     } else if (personChild.equals("Organisation")) {
                        parser.require(2, (String) null, "Organisation");
                        // Each Organisation element starts fresh, so when there are several, the
                        // last one wins.
                        organisation = null;
                        String organisationName = null;
                        while (parser.next() != 3) {
                           if (parser.getEventType() != 2) {
                              continue;
                           }

                           String fieldName = parser.getName();
                           if (fieldName.equals("ShortName")) {
                              parser.require(2, (String) null, "ShortName");
                              organisation = readText(parser);
                              parser.require(3, (String) null, "ShortName");
                           } else if (fieldName.equals("Name")) {
                              parser.require(2, (String) null, "Name");
                              organisationName = readText(parser);
                              parser.require(3, (String) null, "Name");
                           } else {
                              skipSubtree(parser);
                           }
                        }

                        // Fall back to the full name when no short name is given.
                        if (organisation == null) {
                           organisation = organisationName;
                        }
                     } else if (personChild.equals("Start")) {
                        parser.require(2, (String) null, "Start");
                        String bibNumber = null;
                        String startTime = null;
                        String controlCard = null;
                        while (parser.next() != 3) {
                           if (parser.getEventType() != 2) {
                              continue;
                           }

                           String fieldName = parser.getName();
                           if (fieldName.equals("BibNumber")) {
                              parser.require(2, (String) null, "BibNumber");
                              bibNumber = readText(parser);
                              parser.require(3, (String) null, "BibNumber");
                           } else if (fieldName.equals("StartTime")) {
                              parser.require(2, (String) null, "StartTime");
                              startTime = readText(parser);
                              parser.require(3, (String) null, "StartTime");
                           } else if (fieldName.equals("ControlCard")) {
                              parser.require(2, (String) null, "ControlCard");
                              controlCard = readText(parser);
                              parser.require(3, (String) null, "ControlCard");
                           } else {
                              skipSubtree(parser);
                           }
                        }

                        // Values are passed in bib, time, card order; below, first is read as the
                        // bib, second as the raw time and third as the card.
                        startEntry = new RaceEntry(bibNumber, startTime, controlCard);
                     } else {
                        skipSubtree(parser);
                     }
                  }

                  String first;
                  String second;
                  String third;
                  if (personEntry != null) {
                     first = personEntry.first;
                     second = personEntry.second;
                     third = personEntry.third;
                  } else {
                     first = null;
                     second = null;
                     third = null;
                  }

                  Person person;
                  if (startEntry != null) {
                     String card = startEntry.third;
                     String bib = startEntry.first;
                     // Fields passed as "" have no source in this XML. Only the bib and card are
                     // set here, and the start date and time are added below.
                     person = new Person(first, second, third, organisation, "", bib, "", "", card, "");
                     Pattern timePattern = TimeParser.timePattern;
                     // Date and time parts; unparseable values are kept as the raw time text.
                     String[] startParts = {"", ""};
                     String rawStart = startEntry.second;
                     if (rawStart != null) {
                        try {
                           // The order of checks matters. A value containing an offset anywhere
                           // (find rather than matches) is tried first, then a bare time, then a
                           // local date-time; anything else is kept as written.
                           if (TimeParser.offsetPattern.matcher(rawStart).find()) {
                              // The instant is shifted into the device's default zone, so the
                              // stored date and time are local to the device rather than to the
                              // offset in the file.
                              LocalDateTime time = LocalDateTime.ofInstant(OffsetDateTime.parse(rawStart).toInstant(), ZoneId.systemDefault());
                              // Locale.US keeps the digits ASCII whatever the device locale is. A
                              // time-only value leaves the date part empty.
                              startParts[0] = String.format(Locale.US, "%04d-%02d-%02d",
                                    Integer.valueOf(time.getYear()),
                                    Integer.valueOf(time.getMonth().getValue()),
                                    Integer.valueOf(time.getDayOfMonth()));
                              startParts[1] = TimeFormatter.format(time.getHour(), time.getMinute(), time.getSecond());
                           } else if (timePattern.matcher(rawStart).matches()) {
                              LocalTime time = LocalTime.parse(rawStart);
                              startParts[1] = TimeFormatter.format(time.getHour(), time.getMinute(), time.getSecond());
                           } else if (TimeParser.dateTimePattern.matcher(rawStart).matches()) {
                              LocalDateTime time = LocalDateTime.parse(rawStart);
                              startParts[0] = String.format(Locale.US, "%04d-%02d-%02d",
                                    Integer.valueOf(time.getYear()),
                                    Integer.valueOf(time.getMonth().getValue()),
                                    Integer.valueOf(time.getDayOfMonth()));
                              startParts[1] = TimeFormatter.format(time.getHour(), time.getMinute(), time.getSecond());
                           } else {
                              startParts[1] = rawStart;
                           }
                        } catch (DateTimeException e) {
                           // A value that matches a pattern but is still rejected by java.time
                           // keeps its raw text as the time.
                           startParts[1] = rawStart;
                        }
                     }

                     person.startDate = startParts[0];
                     person.startTime = startParts[1];
                  } else {
                     // Without a Start element, the bib and card are empty and startDate and
                     // startTime are not assigned here.
                     person = new Person(first, second, third, organisation, "", "", "", "", "", "");
                  }

                  persons.add(person);
               } else {
                  skipSubtree(parser);
               }
            }

            groups.add(new PersonGroup(className, startName, persons));
         } else {
            skipSubtree(parser);
         }
      }

   }

   @Override
   public boolean isEnabled(int level) {
      // Accepts every level, so all messages reach log.
      return true;
   }

   public List getWorkSpecs(String workSpecId) {
      // A null id is rejected before the monitor is taken.
      Intrinsics.checkNotNull(workSpecId, "workSpecId");
      List tokens;
      synchronized (this.holder) {
         // Removes and returns every token stored for this id, under the same monitor as the other
         // store calls.
         tokens = ((WorkStore) this.lock).removeAll(workSpecId);
      }

      return tokens;
   }

   public WorkToken getWorkInfo(WorkIdentifier id) {
      Intrinsics.checkNotNull(id, "id");
      WorkToken token;
      synchronized (this.holder) {
         // Removes the token for this id while holding the monitor, so it cannot interleave with
         // containsKey or the other removals.
         token = ((WorkStore) this.lock).remove(id);
      }

      return token;
   }

   @Override
   public void log(int level, String message) {
      // Prefixes the message with the text stored for its level and ends it with a newline. A
      // level with no entry gets the prefix "null" from string concatenation.
      String line = (String) ((Hashtable) this.lock).get(level) + message + "\n";
      ((UploadTask) this.holder).log(line);
   }

   public WorkToken getWorkSpecInfo(WorkIdentifier id) {
      WorkToken token;
      synchronized (this.holder) {
         // Looks the token up under the same monitor as the removal methods.
         token = ((WorkStore) this.lock).tokenFor(id);
      }

      return token;
   }

   /**
    * Leaves both fields null, so lock and holder must be set before any method is used. The
    * work-store methods would throw NullPointerException when synchronizing on a null holder.
    */
   public StartListParser() {
   }

   // readMetadata is named only by library code merged into app.task.DispatchRunnable (emoji2
   // metadata loader), which nothing in the app reaches. It stands in for that library internal.
   public static Object readMetadata(java.nio.MappedByteBuffer buffer) {
      // Throws UnsupportedOperationException on every call, whatever buffer is passed.
      throw new UnsupportedOperationException();
   }
}
