/*
 * Keeps a notes panel of up to 30 notes laid over 90 one-line slots, where slot i is shown by
 * widget 65230 + i. noteGroups records which note owns each slot. addNote fills from the first
 * empty slot. The delete and edit paths shift later slots and change their ids by the same amount,
 * so a note's id stays equal to its one-based start slot. Text is wrapped by wrapText before it is
 * laid into slots, and changes are passed to Client by the note's position, found by groupOrdinal.
 * handleOption routes menu opcodes to selecting, deleting and recolouring a note, or to choosing
 * the note that replaceNote later rewrites.
 */
package org.jalmelin.client.notes;

import java.util.ArrayList;
import java.util.List;

import org.jalmelin.client.Client;
import org.jalmelin.client.Widget;

public final class NoteTab {

	public NoteTab() {
		// 90 line slots, widget ids 65230 to 65319.
		noteGroups = new int[90];
		noteCount = 0;
		selectedWidget = 0;
		pendingNote = 0;
	}

	/**
	 * Splits the text at the delimiter into lines of at most 30 characters.
	 */
	private static String[] wrapText(String text, String delimiter, int lineLength) {
		// Lines are cut until the text is used up, as words can need more lines than length / 30.
		List<String> lines = new ArrayList<>();
		int[] lineWidths = new int[text.length()];
		int offset = 0;
		for(int lineIndex = 0; offset < text.length(); lineIndex++) {
			String remaining = lineIndex == 0 ? text : text.substring(offset, text.length());
			int consumed = 0;
			// The limit -1 keeps empty pieces, so each delimiter still counts one character in
			// consumed.
			String[] words = remaining.split(delimiter, -1);
			for(String string : words) {
				if(string.length() > lineLength) {
					// A word longer than a line is cut at exactly lineLength characters from the
					// line's start.
					lineWidths[lineIndex] = lineLength;
					consumed = lineLength;
					break;
				} else {
					if(consumed + string.length() > lineLength) {
						// consumed includes the delimiter after each word, so the line keeps its
						// trailing delimiter; e.g. "aaaa bbbb cccc" at 10 gives "aaaa bbbb " then
						// "cccc".
						lineWidths[lineIndex] = consumed;
						break;
					}
					consumed += string.length() + 1;
				}
			}
			// Zero means every word fit, so the rest of the text is the last line.
			if(lineWidths[lineIndex] == 0) {
				lineWidths[lineIndex] = remaining.length();
			}
			lines.add(text.substring(offset, offset + lineWidths[lineIndex]));
			// When the last line fits, consumed is one past the end, which ends the loop.
			offset += consumed;
		}
		// Only an empty text leaves lines empty, so it still yields one line holding the text.
		return lines.isEmpty() ? new String[] { text } : lines.toArray(new String[0]);
	}

	/**
	 * Takes a one-based start slot and counts every slot with the same id, or returns 0 for an
	 * empty slot.
	 */
	private int countGroupSlots(int groupStart) {
		int groupID = noteGroups[groupStart - 1];
		int groupSize = 0;
		if(groupID == 0) {
			return 0;
		}
		for(int i = 0; i < noteGroups.length; i++) {
			if(noteGroups[i] == groupID) {
				groupSize++;
			}
		}
		return groupSize;
	}

	/**
	 * Takes a zero-based slot and returns the one-based index of the first slot with its id, or 0
	 * when the slot is empty.
	 */
	private int findGroupStart(int fromWidget) {
		int groupID = noteGroups[fromWidget];
		if(groupID == 0) {
			return 0;
		}
		for(int i = 0; i < noteGroups.length; i++) {
			if(noteGroups[i] == groupID) {
				return i + 1;
			}
		}
		return 0;
	}

	/**
	 * Counts runs of equal ids before the first slot with groupID, giving the note's position;
	 * e.g. ids 1,1,3 give 1 for id 3. Returns -1 when the id is absent.
	 */
	private int groupOrdinal(int groupID) {
		int ordinal = 0;
		int prev = -1;
		for(int i = 0; i < noteGroups.length; i++) {
			if(noteGroups[i] == groupID) {
				return ordinal;
			}
			if(noteGroups[i] != prev) {
				ordinal++;
				prev = noteGroups[i];
			}
		}
		return -1;
	}

	public final void updateTitle() {
		Widget.cache[65200].text = noteCount > 0 ? "" : "No notes";
		Widget.cache[65203].text = "Notes (" + noteCount + "/30" + ")";
	}

	/**
	 * Writes the note into the slots that follow the first empty slot, which relies on empty slots
	 * lying only after all notes.
	 */
	public final void addNote(Client client, String text, int colour, boolean notify) {
		if(noteCount == 30) {
			client.sendMessage("Your notes tab is full.", 0, "");
			return;
		}
		String[] lines = wrapText(text, " ", 30);
		int freeSlots = 0;
		int firstEmpty = 0;
		for(int i = 0; i < noteGroups.length; i++) {
			if(noteGroups[i] == 0) {
				if(firstEmpty == 0) {
					firstEmpty = i + 1;
				}
				freeSlots++;
			}
		}
		// firstEmpty stays 0 only when no slot is empty.
		if(lines.length > freeSlots || firstEmpty == 0) {
			client.sendMessage("Your notes tab is full, make more room by deleting a note.", 0, "");
			return;
		}
		// A single line always equals the whole text, since shorter text is returned unwrapped.
		if(lines.length > 1) {
			for(int i = 0; i < lines.length; i++) {
				Widget.cache[65230 + (firstEmpty - 1) + i].text = lines[i];
				Widget.cache[65230 + (firstEmpty - 1) + i].colour = colour;
				noteGroups[(firstEmpty - 1) + i] = firstEmpty;
			}
		} else {
			Widget.cache[65230 + (firstEmpty - 1)].text = text;
			Widget.cache[65230 + (firstEmpty - 1)].colour = colour;
			noteGroups[firstEmpty - 1] = firstEmpty;
		}
		noteCount++;
		updateTitle();
		if(notify) {
			// The new note is the last one, so its position is noteCount - 1.
			Client.setNoteText(noteCount - 1, text);
		}
	}

	/**
	 * Takes a widget id; -1 clears the selection.
	 */
	private void selectNote(int widget) {
		if(widget == -1) {
			clearSelection();
			return;
		}
		int groupStart = findGroupStart(widget - 65230);
		if(groupStart == 0) {
			return;
		}
		int groupSize = countGroupSlots(groupStart);
		if(groupSize > 0) {
			int group = noteGroups[groupStart - 1];
			selectedNote = groupStart;
			// group is a non-zero start slot here, so one is always subtracted.
			Widget.cache[65228].childY[0] = Widget.cache[65228].childY[group] - (group == 0 ? 0 : 1);
			// 15 per line, e.g. a three-line note gives 45.
			Widget.cache[65229].scrollHeight = groupSize * 15;
		}
	}

	/**
	 * Static because selectedNote is static, so it is shared by all instances.
	 */
	public static void clearSelection() {
		selectedNote = 0;
		Widget.cache[65229].scrollHeight = 0;
	}

	/**
	 * The first click on a note line stores it and shows widget 65211. The next click recolours
	 * every line of the stored note and hides 65211 again. -1 cancels a stored click.
	 */
	public final void onEditClick(int widget) {
		if(widget == 65211) {
			return;
		}
		if(widget == -1) {
			pendingNote = 0;
			Widget.cache[65211].hidden = true;
			return;
		}
		if(pendingNote == 0) {
			int groupStart = findGroupStart(widget - 65230);
			if(groupStart == 0) {
				return;
			}
			pendingNote = widget;
			Widget.cache[65211].hidden = false;
		} else {
			int groupStart = findGroupStart(pendingNote - 65230);
			if(groupStart == 0) {
				return;
			}
			int group = noteGroups[groupStart - 1];
			if(group == 0) {
				return;
			}
			// The colour comes from the widget just before the clicked one
			int newColour = Widget.cache[widget - 1].colour;
			for(int i = 0; i < noteGroups.length; i++) {
				if(noteGroups[i] == group) {
					Widget.cache[i + 65230].colour = newColour;
				}
			}
			// Client is told the note's position, not its start slot.
			Client.setNoteColour(groupOrdinal(group), newColour);
			Widget.cache[65211].hidden = true;
			pendingNote = 0;
		}
	}

	private void deleteNotes(int groupStart, int groupSize) {
		// The ordinal is taken before the shift, because afterwards the id belongs to the next
		// note.
		final int group = groupOrdinal(groupStart);
		clearSelection();
		// A colour edit waiting on a line that moves or goes would recolour another note, or
		// leave the colour layer open for good once the line is empty.
		onEditClick(-1);
		for(int i = groupStart - 1; i < noteGroups.length - groupSize; i++) {
			// Later ids drop by groupSize, so they still equal their new start slots; e.g.
			// deleting ids 1,1 from 1,1,3 turns 3 into 1.
			noteGroups[i] = noteGroups[i + groupSize] != 0 ? noteGroups[i + groupSize] - groupSize : 0;
		}
		for(int i = groupStart - 1; i < noteGroups.length - groupSize; i++) {
			Widget.cache[i + 65230].text = Widget.cache[65230 + (i + groupSize)].text;
			Widget.cache[i + 65230].colour = Widget.cache[65230 + (i + groupSize)].colour;
		}
		// The last groupSize slots were moved down (or deleted), so they are empty now.
		for(int i = noteGroups.length - groupSize; i < noteGroups.length; i++) {
			noteGroups[i] = 0;
			Widget.cache[i + 65230].text = "";
			Widget.cache[i + 65230].colour = 0xd69c00;
		}
		Client.removeGroupSlots(group);
		// Selects slot groupStart - 2, the last line of the previous note, or slot 0 when the
		// first note was deleted.
		selectNote(groupStart + 65230 - (groupStart > 1 ? 2 : 1));
		noteCount--;
		updateTitle();
	}

	/**
	 * Rewrites the note chosen by handleOption opcode 3, keeping its colour.
	 */
	public final void replaceNote(String text) {
		int groupStart = findGroupStart(selectedWidget - 65230);
		if(groupStart == 0) {
			return;
		}
		int groupSize = countGroupSlots(groupStart);
		String[] lines = wrapText(text, " ", 30);
		int newSize = lines.length;
		if(groupSize != newSize) {
			if(newSize > groupSize) {
				int growth = newSize - groupSize;
				int room = 0;
				for(int id : noteGroups) {
					room += id == 0 ? 1 : 0;
				}
				// Without room for the added lines the edit is refused, as addNote refuses a note;
				// writing the lines anyway would overwrite the next note or run past the 90 slots.
				if(growth > room) {
					Client.getInstance().sendMessage("Your notes tab is full, make more room by deleting a note.", 0, "");
					return;
				}
				for(int i = 0; i < growth; i++) {
					// This is the zero-based slot just past the note's current end; e.g. start 1,
					// two lines, growing to four gives slots 2 then 3.
					int slot = groupStart + (newSize - (growth + 1)) + i;
					int freeSlots = 0;
					for(int slot2 = 0; slot2 < noteGroups.length; slot2++) {
						if(noteGroups[slot2] == 0) {
							freeSlots++;
						}
					}
					if(freeSlots > 0) {
						for(int j = noteGroups.length - 1; j > slot; j--) {
							// Later ids rise by one to match their new start slots.
							noteGroups[j] = noteGroups[j - 1] != 0 ? noteGroups[j - 1] + 1 : 0;
						}
						for(int j = noteGroups.length - 1; j > slot; j--) {
							Widget.cache[j + 65230].text = Widget.cache[65230 + (j - 1)].text;
							Widget.cache[j + 65230].colour = Widget.cache[65230 + (j - 1)].colour;
						}
						// The inserted slot joins this note and takes the colour of its previous
						// line.
						noteGroups[slot] = noteGroups[slot - 1];
						Widget.cache[slot + 65230].text = "";
						Widget.cache[slot + 65230].colour = Widget.cache[slot + 65230 - 1].colour;
					}
				}
			}
			if(groupSize > newSize) {
				int shrinkage = groupSize - newSize;
				for(int i = 0; i < shrinkage; i++) {
					// This is the one-based index of the note's current last line; it falls by one
					// on each pass.
					int slot = (groupStart + newSize + shrinkage) - (i + 1);
					for(int j = slot - 1; j < noteGroups.length - 1; j++) {
						noteGroups[j] = noteGroups[j + 1] != 0 ? noteGroups[j + 1] - 1 : 0;
					}
					for(int j = slot - 1; j < noteGroups.length - 1; j++) {
						Widget.cache[j + 65230].text = Widget.cache[65230 + (j + 1)].text;
						Widget.cache[j + 65230].colour = Widget.cache[65230 + (j + 1)].colour;
					}
					// The last slot was moved down one (or was the removed line), so it is empty now.
					noteGroups[noteGroups.length - 1] = 0;
					Widget.cache[65230 + noteGroups.length - 1].text = "";
					Widget.cache[65230 + noteGroups.length - 1].colour = 0xd69c00;
				}
			}
		}
		// The old highlight height no longer matches the new line count.
		clearSelection();
		for(int i = 0; i < newSize; i++) {
			Widget.cache[groupStart + 65229 + i].text = lines[i];
		}
		Client.setNoteText(groupOrdinal(groupStart), text);
	}

	/**
	 * Deletes the note whose start slot is held in selectedNote; nothing happens when none is
	 * selected.
	 */
	public final void deleteSelected() {
		int groupStart = selectedNote;
		if(groupStart == 0) {
			return;
		}
		final int groupSize = countGroupSlots(groupStart);
		deleteNotes(groupStart, groupSize);
	}

	/**
	 * Also cancels any waiting colour edit, and resets all 90 slots to empty text and the default
	 * colour used on delete.
	 */
	public final void clearAll() {
		clearSelection();
		onEditClick(-1);
		for(int i = 0; i < noteGroups.length; i++) {
			noteGroups[i] = 0;
		}
		for(int i = 0; i < noteGroups.length; i++) {
			Widget.cache[i + 65230].text = "";
			Widget.cache[i + 65230].colour = 0xd69c00;
		}
		Client.resetNotes();
		noteCount = 0;
		updateTitle();
	}

	private void removeGroup(int widget) {
		int groupStart = findGroupStart(widget - 65230);
		if(groupStart == 0) {
			return;
		}
		final int groupSize = countGroupSlots(groupStart);
		deleteNotes(groupStart, groupSize);
	}

	/**
	 * Opcode 4 selects, 1 deletes, 2 edits colour, and 3 records the target of replaceNote.
	 */
	public final void handleOption(Client client, int widgetID, int opcode) {
		switch(opcode) {
			case 4:
				selectNote(widgetID);
				break;
			case 1:
				removeGroup(widgetID);
				break;
			case 2:
				onEditClick(widgetID);
				break;
			case 3:
				if(findGroupStart(widgetID - 65230) != 0) {
					// Read later by replaceNote, so the edit applies to this note.
					selectedWidget = widgetID;
					StringBuilder details = new StringBuilder();
					groupStart: {
						int groupStart = findGroupStart(selectedWidget - 65230);
						if(groupStart == 0) {
							break groupStart;
						}
						int group = noteGroups[groupStart - 1];
						if(group == 0) {
							break groupStart;
						}
						for(int i = 0; i < noteGroups.length; i++) {
							if(noteGroups[i] == group) {
								details.append(Widget.cache[i + 65230].text);
							}
						}
						details.toString();
					}
					client.refreshNotes();
				}
		}
	}

	/**
	 * For each note slot, the one-based start slot of the note it belongs to, or 0 when empty.
	 */
	private int[] noteGroups;
	/**
	 * Kept at most 30 by addNote.
	 */
	private int noteCount;
	/**
	 * One-based start slot of the selected note, or 0 for none.
	 */
	private static int selectedNote;
	private int selectedWidget;
	/**
	 * Widget id of the note line waiting for its new colour, or 0.
	 */
	private int pendingNote;

}
