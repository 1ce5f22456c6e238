/*
 * Gathers several unrelated helpers behind one class; the variant number passed at construction
 * picks how each instance method behaves. The static part searches a sorted, newline-separated
 * byte table of dotted rules, turns hex or UTF-8 text into ByteData, and deletes DeletableSpan
 * ranges around a collapsed text cursor. As a Q_2 factory, d maps its class reference and calls c,
 * which calls a, where the variant picks the object created; variant 14 instead throws in a and
 * answers d with a K_2. As a ContentCommitter it logs install and compression results unless the
 * variant is 23, and getSummary builds preference summaries with a not-set fallback.
 */
package app.preference;

import app.buffer.HexUtil;
import app.bytes.ByteData;
import app.input.BatchEditor;
import app.lang.ClassReference;
import kotlin.jvm.internal.Intrinsics;
import app.model.ModelExtras;
import app.profile.ContentCommitter;
import app.reflect.ClassMapping;
import app.schedule.DialogHelper;
import app.span.DeletableSpan;
import app.state.ObservableStore;
import app.store.DefaultStore;
import kotlin.text.Charsets;

import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.K_2;
import androidx.lifecycle.O_2;
import androidx.lifecycle.Q_2;
import merged.androidx.preference.EditTextPreference;
import merged.androidx.preference.ListPreference;
import merged.androidx.preference.Preference;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;

import okhttp3.internal.publicsuffix.PublicSuffixDatabase;
import se.tg3.startlist.R;

public class SharedFactory implements Q_2, ContentCommitter {
    public static SharedFactory fallbackFactory;
    public static SharedFactory modelFactory;
    /**
     * Fixed at construction: 11, 13 and 14 steer the factory methods, 21 picks the
     * EditTextPreference branch of getSummary, and 23 silences both logging callbacks; any other
     * value takes each method's default branch.
     */
    public final int variant;
    public static SharedFactory reflectiveFactory;
    public static SharedFactory unsupportedFactory;

    public SharedFactory(int variant) {
        this.variant = variant;
    }

    /**
     * Binary search over newline-separated, sorted rules for the labels starting at segmentCount,
     * joined with dots.
     */
    public static final String searchSortedBytes(final byte[] ruleBytes, byte[][] span, int segmentCount) {
        // encodedType is the exclusive upper bound and endIndex the inclusive lower bound of the
        // search, both as byte offsets into ruleBytes rather than rule indexes.
        int encodedType = ruleBytes.length;
        int endIndex = 0;

        while (endIndex < encodedType) {
            int midpoint = (endIndex + encodedType) / 2;

            // Move back to the newline that ends the previous rule
            while (midpoint > -1 && ruleBytes[midpoint] != 10) {
                --midpoint;
            }

            // midpoint is -1 when no newline comes before it, so lineStart is 0 for the first
            // rule.
            int lineStart = midpoint + 1;
            int count = 1;
            int lineEnd;

            // The scan for the newline has no bounds check, so every rule, the last included, must
            // end with byte 10 and hold at least one byte; each label in span must also be
            // non-empty.
            while (true) {
                lineEnd = lineStart + count;
                if (ruleBytes[lineEnd] == 10) {
                    break;
                }
                ++count;
            }

            int leftStart = lineEnd - lineStart;
            int labelIndex = segmentCount;
            // After a label ends, expectDot makes the next domain byte a '.' (46), and byteInLabel
            // is set to -1 so the shared increment brings it to 0 for the new label.
            boolean expectDot = false;
            int byteInLabel = 0;
            int byteInLine = 0;
            int byteCmp;

            // Stops at the first differing byte, when the rule runs out, or when the last label
            // runs out.
            while (true) {
                int b4;
                if (expectDot) {
                    b4 = 46;
                    expectDot = false;
                } else {
                    b4 = span[labelIndex][byteInLabel] & 255;
                }

                // Bytes are compared as unsigned values; a negative result means the domain sorts
                // before this rule.
                byteCmp = b4 - (ruleBytes[lineStart + byteInLine] & 255);
                if (byteCmp != 0) {
                    break;
                }

                ++byteInLine;
                ++byteInLabel;
                if (byteInLine == leftStart) {
                    break;
                }

                if (span[labelIndex].length != byteInLabel) {
                    continue;
                }
                if (labelIndex == span.length - 1) {
                    break;
                }

                ++labelIndex;
                expectDot = true;
                byteInLabel = -1;
            }

            // Negative byteCmp, or an equal prefix with fewer domain bytes than rule bytes left,
            // falls through and lowers the upper bound to this rule; positive byteCmp moves the
            // lower bound past its newline.
            if (byteCmp >= 0) {
                if (byteCmp > 0) {
                    endIndex = lineEnd + 1;
                    continue;
                }
                // sublistLength counts rule bytes not yet compared; remaining counts the unmatched
                // bytes of the current label plus all later labels.
                int sublistLength = leftStart - byteInLine;
                int remaining = span[labelIndex].length - byteInLabel;
                for (int next = labelIndex + 1; next < span.length; next++) {
                    remaining += span[next].length;
                }

                if (remaining >= sublistLength) {
                    if (remaining <= sublistLength) {
                        // For span {"a","b","com"} with segmentCount 1, the domain reads b.com;
                        // against rule "com" the first bytes give 98-99 = -1 and the search moves
                        // earlier, while against "b.com" all five bytes match, both counts are 0,
                        // and "b.com" is returned.
                        return new String(ruleBytes, lineStart, leftStart, StandardCharsets.UTF_8);
                    }

                    endIndex = lineEnd + 1;
                    continue;
                }
            }

            encodedType = midpoint;
        }
        return null;
    }

    public static ByteData fromHex(String hex) {
        // Each byte needs two digits, so odd lengths are rejected; an empty string gives an empty
        // ByteData.
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("Unexpected hex string: ".concat(hex).toString());
        }
        int byteCount = hex.length() / 2;
        byte[] bytes = new byte[byteCount];
        for (int byteIndex = 0; byteIndex < byteCount; byteIndex++) {
            int charIndex = byteIndex * 2;
            int highNibble = HexUtil.digitValue(hex.charAt(charIndex));
            // Each pair becomes digitValue(first) * 16 + digitValue(second), so digit values 1 and
            // 15 give 31; sums above 127 wrap to negative in the byte cast.
            bytes[byteIndex] = (byte) (HexUtil.digitValue(hex.charAt(charIndex + 1)) + (highNibble << 4));
        }
        return new ByteData(bytes);
    }

    public static ByteData fromString(String text) {
        Intrinsics.checkNotNullParameter(text, "<this>");
        byte[] bytes = text.getBytes(Charsets.UTF_8);
        Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
        ByteData byteData = new ByteData(bytes);
        byteData.text = text;
        return byteData;
    }

    /**
     * Deletes beforeLength before and afterLength after the cursor, widened to every DeletableSpan
     * the range overlaps, and returns true only when at least one such span exists; with none,
     * nothing is deleted.
     */
    public static boolean deleteSpansAroundCursor(BatchEditor batchEditor, Editable editable, int beforeLength, int afterLength, boolean inCodePoints) {
        int max;
        int min;
        int selectionStart;
        int selectionEnd;
        // Fails on a null editable, negative counts, no selection, or a selection longer than a
        // cursor, so selectionStart equals selectionEnd below.
        if (editable == null || beforeLength < 0 || afterLength < 0 || (selectionStart = Selection.getSelectionStart(editable)) == -1 || (selectionEnd = Selection.getSelectionEnd(editable)) == -1 || selectionStart != selectionEnd) {
            return false;
        }
        // With inCodePoints, the counts are in code points. A surrogate pair counts as one, and an unpaired
        // surrogate makes the call return false. Running into either end of the text stops at 0 or
        // at the length, unless the stop falls inside a pair.
        if (inCodePoints) {
            // Walk back and forward by code points, failing on unpaired surrogates
            int end = -1;
            int beforeLeft = Math.max(beforeLength, 0);
            int length = editable.length();
            if (selectionStart < 0 || length < selectionStart || beforeLeft < 0) {
                selectionStart = -1;
            } else {
                // expectHigh is set after stepping back over a low surrogate, so the next char
                // back must be its high half.
                boolean expectHigh = false;
                while (beforeLeft != 0) {
                    selectionStart--;
                    if (selectionStart < 0) {
                        // Reaching the start ends the walk at 0 unless half a pair is pending.
                        // With text "a" plus one emoji pair, cursor 3 and beforeLength 1, the walk
                        // passes the low half at 2 and the high half at 1, leaving selectionStart
                        // at 1.
                        selectionStart = expectHigh ? -1 : 0;
                        break;
                    }
                    char prevChar = editable.charAt(selectionStart);
                    if (expectHigh) {
                        if (!Character.isHighSurrogate(prevChar)) {
                            selectionStart = -1;
                            break;
                        }
                        beforeLeft--;
                        expectHigh = false;
                    } else if (!Character.isSurrogate(prevChar)) {
                        beforeLeft--;
                    } else if (Character.isHighSurrogate(prevChar)) {
                        selectionStart = -1;
                        break;
                    } else {
                        expectHigh = true;
                    }
                }
            }
            int afterLeft = Math.max(afterLength, 0);
            int length2 = editable.length();
            if (selectionEnd >= 0 && length2 >= selectionEnd && afterLeft >= 0) {
                // The forward walk mirrors the backward one: after a high surrogate the next char
                // must be a low one before the count drops.
                boolean expectLow = false;
                while (afterLeft != 0) {
                    if (selectionEnd >= length2) {
                        // The end of the text stops the walk at the length unless a high surrogate
                        // still waits for its low half.
                        selectionEnd = expectLow ? -1 : length2;
                        break;
                    }
                    char nextChar = editable.charAt(selectionEnd);
                    if (expectLow) {
                        if (!Character.isLowSurrogate(nextChar)) {
                            selectionEnd = -1;
                            break;
                        }
                        afterLeft--;
                        selectionEnd++;
                        expectLow = false;
                    } else if (!Character.isSurrogate(nextChar)) {
                        afterLeft--;
                        selectionEnd++;
                    } else if (Character.isLowSurrogate(nextChar)) {
                        selectionEnd = -1;
                        break;
                    } else {
                        selectionEnd++;
                        expectLow = true;
                    }
                }
                // end stays -1 when the bounds check above fails, which also returns false.
                end = selectionEnd;
            }
            if (selectionStart == -1 || end == -1) {
                return false;
            }
            // From here max holds the range start and min its end.
            max = selectionStart;
            min = end;
        } else {
            // Without inCodePoints, the counts are chars, clamped to the text bounds.
            max = Math.max(selectionStart - beforeLength, 0);
            min = Math.min(selectionEnd + afterLength, editable.length());
        }
        // A range with no overlapping span deletes nothing.
        DeletableSpan[] deletableSpanArr = (DeletableSpan[]) editable.getSpans(max, min, DeletableSpan.class);
        if (deletableSpanArr == null || deletableSpanArr.length <= 0) {
            return false;
        }
        // The range widens to whole spans. With inCodePoints false, cursor 5, beforeLength=1 and afterLength=0 give the range
        // 4..5, and a span covering 2..6 widens the deletion to 2..6.
        for (DeletableSpan deletableSpan : deletableSpanArr) {
            max = Math.min(editable.getSpanStart(deletableSpan), max);
            min = Math.max(editable.getSpanEnd(deletableSpan), min);
        }
        int clampedStart = Math.max(max, 0);
        int clampedEnd = Math.min(min, editable.length());
        batchEditor.beginBatchEdit();
        editable.delete(clampedStart, clampedEnd);
        batchEditor.endBatchEdit();
        return true;
    }

    private final void doNothing() {
    }

    private final void ignoreResult(int result, Serializable extras) {
    }

    /**
     * Variant 11 yields ObservableStore(true) and 13 a DefaultStore, both ignoring modelClass; 14
     * always throws; any other variant hands modelClass to DialogHelper.newInstance.
     */
    @Override
    public O_2 a(final Class modelClass) {
        switch (this.variant) {
            case 11:
                return new ObservableStore(true);
            case 13:
                return new DefaultStore();
            case 14:
                throw new UnsupportedOperationException("`Factory.create(String, CreationExtras)` is not implemented. You may need to override the method and provide a custom implementation. Note that using `Factory.create(String)` is not supported and considered an error.");
            default:
                return DialogHelper.newInstance(modelClass);
        }
    }


    /**
     * Every variant ignores extras and defers to a; for 14, a throws first, so the throw null is
     * never reached.
     */
    @Override
    public O_2 c(Class modelClass, ModelExtras extras) {
        switch (this.variant) {
            case 11:
                return a(modelClass);
            case 13:
                return a(modelClass);
            case 14:
                a(modelClass);
                throw null;
            default:
                return a(modelClass);
        }
    }

    /**
     * Variant 14 returns a new K_2 without calling c or a, so d is its only factory method that
     * succeeds; other variants map the ClassReference to a Java class and go through c and a.
     */
    @Override
    public O_2 d(ClassReference modelClass, ModelExtras extras) {
        switch (this.variant) {
            case 11:
                return c(ClassMapping.toJavaClass(modelClass), extras);
            case 13:
                return c(ClassMapping.toJavaClass(modelClass), extras);
            case 14:
                return new K_2();
            default:
                return c(ClassMapping.toJavaClass(modelClass), extras);
        }
    }

    @Override
    public void onInstallResult(int z, Serializable data) {
        switch (this.variant) {
            case 23:
                break;
            default:
                String str = "";
                switch (z) {
                    case 1:
                        str = "RESULT_INSTALL_SUCCESS";
                        break;
                    case 2:
                        str = "RESULT_ALREADY_INSTALLED";
                        break;
                    case 3:
                        str = "RESULT_UNSUPPORTED_ART_VERSION";
                        break;
                    case 4:
                        str = "RESULT_NOT_WRITABLE";
                        break;
                    case 5:
                        str = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                        break;
                    case 6:
                        str = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                        break;
                    case 7:
                        str = "RESULT_IO_EXCEPTION";
                        break;
                    case 8:
                        str = "RESULT_PARSE_EXCEPTION";
                        break;
                    case 10:
                        str = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                        break;
                    case 11:
                        str = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                        break;
                }
                // Codes 6, 7 and 8 log at error level with data cast to Throwable, so data must
                // then be a Throwable or null; other codes log at debug, and unlisted ones such as
                // 9 log an empty string.
                if (z != 6 && z != 7 && z != 8) {
                    Log.d("ProfileInstaller", str);
                    return;
                }
                Log.e("ProfileInstaller", str, (Throwable) data);
                return;
        }
    }

    /**
     * An unknown package name throws NameNotFoundException instead of returning.
     */
    public Signature[] getSignatures(final PackageManager manager, final String packageName) throws PackageManager.NameNotFoundException {
        return manager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
    }

    @Override
    public void onProfileCompressed() {
        switch (this.variant) {
            case 23:
                break;
            default:
                Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
                break;
        }
    }

    public boolean isValidText(CharSequence text) {
        return false;
    }

    public CharSequence getSummary(Preference pref) {
        // Variant 21 casts pref to EditTextPreference and every other variant to ListPreference,
        // so the preference type must match the variant; a null or empty value shows the not_set
        // string resolved through the preference's b field.
        switch (this.variant) {
            case 21:
                EditTextPreference editTextPreference = (EditTextPreference) pref;
                return TextUtils.isEmpty(editTextPreference.getText()) ? editTextPreference.b.getString(R.string.not_set) : editTextPreference.getText();
            default:
                ListPreference listPreference = (ListPreference) pref;
                return TextUtils.isEmpty(listPreference.getEntry()) ? listPreference.b.getString(R.string.not_set) : listPreference.getEntry();
        }
    }
}
