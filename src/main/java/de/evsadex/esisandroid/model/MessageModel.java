/*
 * Represents one message, with title, date and time strings, an importance flag, attached
 * documents, translations and optional answer and payment URL maps, together with its
 * kotlinx.serialization serializer. Decoding collects eight properties and an eight-bit presence
 * mask, and the seen1 constructor throws MissingFieldException for any that is absent. Encoding
 * writes them in index order through writeSelf, and the two maps may be null. getDate joins the
 * date and time strings and parses them, and that Date drives the age test in both visibility
 * checks. isHiddenByDocument and isHiddenForMain ask a MainModel whether the last document URL or
 * last answer URL is already recorded, and markDocumentRead and markAnswerRead add those same
 * URLs, picked the same way.
 */
package de.evsadex.esisandroid.model;

import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.LinkedHashMapSerializer;
import kotlinx.serialization.internal.StringSerializer;
import kotlinx.serialization.internal.NullableSerializerKt;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.SerializationConstructorMarker;
import kotlinx.serialization.UnknownFieldException;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class MessageModel {
    public static final Companion Companion = new Companion(null);
    // Kotlin callers name the serializer as X.serializer(), which reaches no Java companion.
    public static kotlinx.serialization.KSerializer<MessageModel> serializer() { return Companion.serializer(); }

    private final String title;

    /**
     * Must be in dd.MM.yyyy form and time in HH:mm form, because getDate joins them with one space
     * and parses the result against "dd.MM.yyyy HH:mm".
     */
    private final String date;

    private final String time;

    private final boolean isImportant;

    private final List<MessageDocumentModel> documentURLs;

    private final List<String> translations;

    /**
     * May be null, since it is encoded and decoded as a nullable map. LinkedHashMapSerializer
     * keeps insertion order, so the "last" entry that isHiddenForMain and markAnswerRead use is
     * the last one decoded.
     */
    private final Map<String, String> answerURLs;

    /**
     * Nullable like answerURLs; in this class it is only stored, encoded and returned by
     * getPayURLs.
     */
    private final Map<String, String> payURLs;

    // Bits of seen1 mark which properties were present in the serialized input.
    public MessageModel(int seen1, String title, String date, String time, boolean isImportant,
            List<MessageDocumentModel> documentURLs, List<String> translations, Map<String, String> answerURLs,
            Map<String, String> payURLs, SerializationConstructorMarker ignore) {
        // Every property is required: bits 1, 2, 4, 8, 16, 32, 64 and 128 map to indices 0 through
        // 7. The nullable maps still need their bit, so an explicit null passes but an absent key
        // throws.
        if ((seen1 & 1) == 0) {
            throw new kotlinx.serialization.MissingFieldException("title");
        }
        this.title = title;
        if ((seen1 & 2) == 0) {
            throw new kotlinx.serialization.MissingFieldException("date");
        }
        this.date = date;
        if ((seen1 & 4) == 0) {
            throw new kotlinx.serialization.MissingFieldException("time");
        }
        this.time = time;
        if ((seen1 & 8) == 0) {
            throw new kotlinx.serialization.MissingFieldException("isImportant");
        }
        this.isImportant = isImportant;
        if ((seen1 & 16) == 0) {
            throw new kotlinx.serialization.MissingFieldException("documentURLs");
        }
        this.documentURLs = documentURLs;
        if ((seen1 & 32) == 0) {
            throw new kotlinx.serialization.MissingFieldException("translations");
        }
        this.translations = translations;
        if ((seen1 & 64) == 0) {
            throw new kotlinx.serialization.MissingFieldException("answerURLs");
        }
        this.answerURLs = answerURLs;
        if ((seen1 & 128) == 0) {
            throw new kotlinx.serialization.MissingFieldException("payURLs");
        }
        this.payURLs = payURLs;
    }

    /**
     * Indices 6 and 7 use encodeNullableSerializableElement so a null map can be written; the
     * other six use the non-null calls.
     */
    public static final void writeSelf(MessageModel self, kotlinx.serialization.CompositeEncoder output, kotlinx.serialization.SerialDescriptor serialDesc) {
        output.encodeStringElement(serialDesc, 0, self.title);
        output.encodeStringElement(serialDesc, 1, self.date);
        output.encodeStringElement(serialDesc, 2, self.time);
        output.encodeBooleanElement(serialDesc, 3, self.isImportant);
        output.encodeSerializableElement(serialDesc, 4, new kotlinx.serialization.internal.ArrayListSerializer<>(MessageDocumentModel.Serializer.INSTANCE), self.documentURLs);
        StringSerializer stringSerializer = StringSerializer.INSTANCE;
        output.encodeSerializableElement(serialDesc, 5, new kotlinx.serialization.internal.ArrayListSerializer<>(stringSerializer), self.translations);
        output.encodeNullableSerializableElement(serialDesc, 6, new LinkedHashMapSerializer<>(stringSerializer, stringSerializer), self.answerURLs);
        output.encodeNullableSerializableElement(serialDesc, 7, new LinkedHashMapSerializer<>(stringSerializer, stringSerializer), self.payURLs);
    }

    public final Map<String, String> getAnswerURLs() {
        return answerURLs;
    }

    /**
     * A new SimpleDateFormat is built on each call, so no formatter instance is shared between
     * callers. The German locale fixes how the pattern is read.
     */
    public final Date getDate() {
        try {
            return new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.GERMANY).parse(date + " " + time);
        } catch (Throwable thrown) {
            // SimpleDateFormat.parse throws the checked ParseException. sneakyThrow lets it escape
            // a method with no throws clause, so callers get the original exception, not a
            // wrapper.
            throw sneakyThrow(thrown);
        }
    }

    public final List<MessageDocumentModel> getDocumentURLs() {
        return documentURLs;
    }

    public final Map<String, String> getPayURLs() {
        return payURLs;
    }

    public final String getTitle() {
        return title;
    }

    public final List<String> getTranslations() {
        return translations;
    }

    /**
     * Hidden when the message date is before Account.Companion.monthAgo() or there is no answer
     * URL. Otherwise it is hidden only if mainModel already contains the last answer URL. For
     * example, a recent message with answers {a=u1, b=u2} is hidden when
     * mainModel.containsUrl("u2") is true, and u2 is the URL markAnswerRead adds.
     */
    public final boolean isHiddenForMain(MainModel mainModel) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(mainModel, "mainModel");
        Set<Map.Entry<String, String>> answerEntries;
        Map.Entry lastAnswerURL;
        // lastOrNull over the entry set returns the final entry in iteration order. A null or
        // empty map gives null, which the next condition treats as hidden.
        if (answerURLs != null && (answerEntries = answerURLs.entrySet()) != null) {
            lastAnswerURL = kotlin.collections.CollectionsKt.lastOrNull(answerEntries);
        } else {
            lastAnswerURL = null;
        }
        Date date = getDate();
        // && binds tighter than ||, so this reads "old date, or no answer URL". An old message is
        // hidden even when it has answers.
        if (date != null && date.before(Account.Companion.monthAgo()) || lastAnswerURL == null) {
            return true;
        }
        return mainModel.containsUrl((String) lastAnswerURL.getValue());
    }

    public final boolean isImportant() {
        return isImportant;
    }

    /**
     * Messages older than monthAgo are always hidden. Otherwise the result is whether mainModel
     * contains the last document's URL.
     */
    public final boolean isHiddenByDocument(MainModel mainModel) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(mainModel, "mainModel");
        Date date = getDate();
        if (date != null && date.before(Account.Companion.monthAgo())) {
            return true;
        }
        MessageDocumentModel lastFileURL = kotlin.collections.CollectionsKt.lastOrNull(this.documentURLs);
        // With documents [d1, d2] and d2's URL "x", this gives "x". An empty list, or a last
        // document whose URL is null, gives "", the same fallback markDocumentRead records.
        String url = (lastFileURL == null ? null : lastFileURL.getUrl()) == null ? "" : lastFileURL.getUrl();
        return mainModel.containsUrl(url);
    }

    /**
     * Adds the last answer URL, picked exactly as in isHiddenForMain, so a later isHiddenForMain
     * call can find it. A null or empty map adds nothing.
     */
    public final void markAnswerRead(MainModel mainModel) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(mainModel, "mainModel");
        Set<Map.Entry<String, String>> answerEntries;
        Map.Entry lastAnswerURL;
        if (answerURLs != null && (answerEntries = answerURLs.entrySet()) != null) {
            lastAnswerURL = kotlin.collections.CollectionsKt.lastOrNull(answerEntries);
        } else {
            lastAnswerURL = null;
        }
        if (lastAnswerURL != null) {
            mainModel.addUrl((String) lastAnswerURL.getValue());
        }
    }

    /**
     * Adds the last document's URL, or "" when there is none; this is the value isHiddenByDocument
     * checks.
     */
    public final void markDocumentRead(MainModel mainModel) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(mainModel, "mainModel");
        MessageDocumentModel lastFileURL = kotlin.collections.CollectionsKt.lastOrNull(this.documentURLs);
        String url = (lastFileURL == null ? null : lastFileURL.getUrl()) == null ? "" : lastFileURL.getUrl();
        mainModel.addUrl(url);
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site and the cast is erased, so any
        // Throwable passes through. The RuntimeException return type only lets callers write
        // "throw sneakyThrow(...)".
        throw (T) thrown;
    }

    /**
     * Holds the serializer() accessor; the outer class's static method forwards to it.
     */
    public static final class Companion {
        private Companion() {}

        public Companion(Object marker) {
            this();
        }

        public final kotlinx.serialization.KSerializer<MessageModel> serializer() {
            return Serializer.INSTANCE;
        }
    }

    public static final class Serializer implements GeneratedSerializer {
        public static final Serializer INSTANCE = new Serializer();
        private static final kotlinx.serialization.SerialDescriptor descriptor;

        static {
            // Eight elements, all marked non-optional, including the two nullable maps.
            PluginGeneratedSerialDescriptor serialClassDesc = new PluginGeneratedSerialDescriptor("de.evsadex.esisandroid.model.MessageModel", INSTANCE, 8);
            serialClassDesc.addElement("title", false);
            serialClassDesc.addElement("date", false);
            serialClassDesc.addElement("time", false);
            serialClassDesc.addElement("isImportant", false);
            serialClassDesc.addElement("documentURLs", false);
            serialClassDesc.addElement("translations", false);
            serialClassDesc.addElement("answerURLs", false);
            serialClassDesc.addElement("payURLs", false);
            descriptor = serialClassDesc;
        }

        private Serializer() {}

        // descriptor
        @Override
        public kotlinx.serialization.SerialDescriptor getDescriptor() {
            return descriptor;
        }

        // patch
        @Override
        public Object patch(kotlinx.serialization.Decoder decoder, Object old) {
            deserializePatch(decoder, (MessageModel) old);
            throw null;
        }

        // child serializers
        @Override
        public kotlinx.serialization.KSerializer<?>[] childSerializers() {
            StringSerializer stringSerializer = StringSerializer.INSTANCE;
            // The maps are wrapped with makeNullable, which matches the nullable encode and decode
            // calls used at indices 6 and 7.
            return new kotlinx.serialization.KSerializer[]{stringSerializer, stringSerializer, stringSerializer, kotlinx.serialization.internal.BooleanSerializer.INSTANCE,
                    new kotlinx.serialization.internal.ArrayListSerializer<>(MessageDocumentModel.Serializer.INSTANCE), new kotlinx.serialization.internal.ArrayListSerializer<>(stringSerializer),
                    NullableSerializerKt.makeNullable(new LinkedHashMapSerializer<>(stringSerializer, stringSerializer)), NullableSerializerKt.makeNullable(new LinkedHashMapSerializer<>(stringSerializer, stringSerializer))};
        }

        // serialize
        @Override
        public void serialize(kotlinx.serialization.Encoder encoder, Object value) {
            serialize(encoder, (MessageModel) value);
        }

        // deserialize
        @Override
        public MessageModel deserialize(kotlinx.serialization.Decoder decoder) {
            kotlinx.serialization.SerialDescriptor descriptor = Serializer.descriptor;
            kotlinx.serialization.CompositeDecoder input = decoder.beginStructure(descriptor);
            String title;
            String date;
            String time;
            boolean isImportant;
            List documentURLs;
            List translations;
            Map answerURLs;
            Map payURLs;
            int seen;
            // Non-sequential path: elements may come in any order, each sets its bit in seen, and
            // -1 ends the loop.
            if (!input.decodeSequentially()) {
                title = null;
                date = null;
                time = null;
                isImportant = false;
                documentURLs = null;
                translations = null;
                answerURLs = null;
                payURLs = null;
                seen = 0;
                while (true) {
                    int index = input.decodeElementIndex(descriptor);
                    if (index == -1) {
                        break;
                    }
                    switch (index) {
                        case 0:
                            title = input.decodeStringElement(descriptor, 0);
                            seen |= 1;
                            break;
                        case 1:
                            date = input.decodeStringElement(descriptor, 1);
                            seen |= 2;
                            break;
                        case 2:
                            time = input.decodeStringElement(descriptor, 2);
                            seen |= 4;
                            break;
                        case 3:
                            isImportant = input.decodeBooleanElement(descriptor, 3);
                            seen |= 8;
                            break;
                        case 4: {
                            kotlinx.serialization.internal.ArrayListSerializer documentsSerializer = new kotlinx.serialization.internal.ArrayListSerializer<>(MessageDocumentModel.Serializer.INSTANCE);
                            // A repeated index passes the list decoded so far to
                            // updateSerializableElement instead of decoding a fresh one; the same
                            // applies to translations at bit 32.
                            if ((seen & 16) != 0) {
                                documentURLs = (List) input.updateSerializableElement(descriptor, 4, documentsSerializer, documentURLs);
                            } else {
                                documentURLs = (List) input.decodeSerializableElement(descriptor, 4, documentsSerializer);
                            }
                            seen |= 16;
                            break;
                        }
                        case 5: {
                            kotlinx.serialization.internal.ArrayListSerializer translationsSerializer = new kotlinx.serialization.internal.ArrayListSerializer<>(StringSerializer.INSTANCE);
                            if ((seen & 32) != 0) {
                                translations = (List) input.updateSerializableElement(descriptor, 5, translationsSerializer, translations);
                            } else {
                                translations = (List) input.decodeSerializableElement(descriptor, 5, translationsSerializer);
                            }
                            seen |= 32;
                            break;
                        }
                        case 6: {
                            StringSerializer stringSerializer = StringSerializer.INSTANCE;
                            LinkedHashMapSerializer mapSerializer = new LinkedHashMapSerializer<>(stringSerializer, stringSerializer);
                            // The nullable update and decode calls let the map be null; bit 64 is
                            // still set, so the constructor counts the element as present.
                            if ((seen & 64) != 0) {
                                answerURLs = (Map) input.updateNullableSerializableElement(descriptor, 6, mapSerializer, answerURLs);
                            } else {
                                answerURLs = (Map) input.decodeNullableSerializableElement(descriptor, 6, mapSerializer);
                            }
                            seen |= 64;
                            break;
                        }
                        case 7: {
                            StringSerializer stringSerializer = StringSerializer.INSTANCE;
                            LinkedHashMapSerializer mapSerializer = new LinkedHashMapSerializer<>(stringSerializer, stringSerializer);
                            if ((seen & 128) != 0) {
                                payURLs = (Map) input.updateNullableSerializableElement(descriptor, 7, mapSerializer, payURLs);
                            } else {
                                payURLs = (Map) input.decodeNullableSerializableElement(descriptor, 7, mapSerializer);
                            }
                            seen |= 128;
                            break;
                        }
                        default:
                            // Indices above 7 are rejected.
                            throw new UnknownFieldException(index);
                    }
                }
            } else {
                title = input.decodeStringElement(descriptor, 0);
                date = input.decodeStringElement(descriptor, 1);
                time = input.decodeStringElement(descriptor, 2);
                isImportant = input.decodeBooleanElement(descriptor, 3);
                documentURLs = (List) input.decodeSerializableElement(descriptor, 4, new kotlinx.serialization.internal.ArrayListSerializer<>(MessageDocumentModel.Serializer.INSTANCE));
                StringSerializer stringSerializer = StringSerializer.INSTANCE;
                translations = input.decodeSerializableElement(descriptor, 5, new kotlinx.serialization.internal.ArrayListSerializer<>(stringSerializer));
                answerURLs = input.decodeNullableSerializableElement(descriptor, 6, new LinkedHashMapSerializer<>(stringSerializer, stringSerializer));
                payURLs = input.decodeNullableSerializableElement(descriptor, 7, new LinkedHashMapSerializer<>(stringSerializer, stringSerializer));
                // All bits set, so all eight presence checks in the constructor pass.
                seen = Integer.MAX_VALUE;
            }
            input.endStructure(descriptor);
            // The constructor never reads its marker argument, so null is passed.
            return new MessageModel(seen, title, date, time, isImportant, documentURLs, translations, answerURLs, payURLs, null);
        }

        public MessageModel deserializePatch(kotlinx.serialization.Decoder decoder, MessageModel old) {
            GeneratedSerializer.DefaultImpls.patch(this, decoder, old);
            throw null;
        }

        /**
         * Encoding entry point: it opens the structure, writes all eight elements through
         * writeSelf and closes it.
         */
        public void serialize(kotlinx.serialization.Encoder encoder, MessageModel value) {
            kotlinx.serialization.SerialDescriptor descriptor = Serializer.descriptor;
            kotlinx.serialization.CompositeEncoder output = encoder.beginStructure(descriptor);
            MessageModel.writeSelf(value, output, descriptor);
            output.endStructure(descriptor);
        }
    }

}
