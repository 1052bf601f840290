package de.evsadex.esisandroid.model;

import h.a.d0.c1;
import h.a.d0.f0;
import h.a.d0.h1;
import h.a.d0.u0;
import h.a.d0.v;
import h.a.d0.w0;
import h.a.t;
import h.a.z;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class MessageModel {
    public static final Companion Companion = new Companion(null);

    private final String title;

    private final String date;

    private final String time;

    private final boolean isImportant;

    private final List<MessageDocumentModel> documentURLs;

    private final List<String> translations;

    private final Map<String, String> answerURLs;

    private final Map<String, String> payURLs;

    // Bits of seen1 mark which properties were present in the serialized input.
    public MessageModel(int seen1, String title, String date, String time, boolean isImportant,
            List<MessageDocumentModel> documentURLs, List<String> translations, Map<String, String> answerURLs,
            Map<String, String> payURLs, t ignore) {
        if ((seen1 & 1) == 0) {
            throw new h.a.j("title");
        }
        this.title = title;
        if ((seen1 & 2) == 0) {
            throw new h.a.j("date");
        }
        this.date = date;
        if ((seen1 & 4) == 0) {
            throw new h.a.j("time");
        }
        this.time = time;
        if ((seen1 & 8) == 0) {
            throw new h.a.j("isImportant");
        }
        this.isImportant = isImportant;
        if ((seen1 & 16) == 0) {
            throw new h.a.j("documentURLs");
        }
        this.documentURLs = documentURLs;
        if ((seen1 & 32) == 0) {
            throw new h.a.j("translations");
        }
        this.translations = translations;
        if ((seen1 & 64) == 0) {
            throw new h.a.j("answerURLs");
        }
        this.answerURLs = answerURLs;
        if ((seen1 & 128) == 0) {
            throw new h.a.j("payURLs");
        }
        this.payURLs = payURLs;
    }

    public static final void writeSelf(MessageModel self, h.a.b_2 output, h.a.n serialDesc) {
        output.o(serialDesc, 0, self.title);
        output.o(serialDesc, 1, self.date);
        output.o(serialDesc, 2, self.time);
        output.k(serialDesc, 3, self.isImportant);
        output.j(serialDesc, 4, new h.a.d0.e_2<>(MessageDocumentModel.Serializer.INSTANCE), self.documentURLs);
        h1 stringSerializer = h1.b;
        output.j(serialDesc, 5, new h.a.d0.e_2<>(stringSerializer), self.translations);
        // The maps are written with l, while the lists use j. This pairing matches g and H on the
        // read side.
        output.l(serialDesc, 6, new f0<>(stringSerializer, stringSerializer), self.answerURLs);
        output.l(serialDesc, 7, new f0<>(stringSerializer, stringSerializer), self.payURLs);
    }

    public final Map<String, String> getAnswerURLs() {
        return answerURLs;
    }

    /**
     * Joins date and time, for example "05.03.2021" and "14:30" into "05.03.2021 14:30". A null
     * field or text that does not fit the pattern throws, and parse errors are rethrown unchecked.
     */
    public final Date getDate() {
        try {
            return new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.GERMANY).parse(date + " " + time);
        } catch (Throwable thrown) {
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
     * A message counts as hidden when it is dated before the cutoff or has no answer entry.
     * Otherwise it is hidden only if that entry's URL is already recorded in mainModel.
     */
    public final boolean isHiddenForMain(MainModel mainModel) {
        g.y.d.o.c(mainModel, "mainModel");
        Set<Map.Entry<String, String>> answerEntries;
        Map.Entry lastAnswerURL;
        if (answerURLs != null && (answerEntries = answerURLs.entrySet()) != null) {
            lastAnswerURL = g.t.h_2.s(answerEntries);
        } else {
            lastAnswerURL = null;
        }
        Date date = getDate();
        // Because && binds tighter than ||, this reads as (dated before the cutoff) or (no answer
        // entry).
        if (date != null && date.before(Account.COMPANION.getCutoffDate()) || lastAnswerURL == null) {
            return true;
        }
        return mainModel.containsUrl((String) lastAnswerURL.getValue());
    }

    public final boolean isImportant() {
        return isImportant;
    }

    /**
     * With no document, or a document whose url is null, the empty string is looked up. This
     * matches what markDocumentRead stores in that case.
     */
    public final boolean isHiddenByDocument(MainModel mainModel) {
        g.y.d.o.c(mainModel, "mainModel");
        Date date = getDate();
        if (date != null && date.before(Account.COMPANION.getCutoffDate())) {
            return true;
        }
        // The document checked here must be chosen the same way as in markDocumentRead, so that
        // marking a document read hides the message.
        MessageDocumentModel lastFileURL = g.t.h_2.t(this.documentURLs);
        String url = (lastFileURL == null ? null : lastFileURL.getUrl()) == null ? "" : lastFileURL.getUrl();
        return mainModel.containsUrl(url);
    }

    /**
     * Records the URL of the same answer entry that isHiddenForMain checks. It does nothing when
     * the message has no answerURLs or no entry.
     */
    public final void markAnswerRead(MainModel mainModel) {
        g.y.d.o.c(mainModel, "mainModel");
        Set<Map.Entry<String, String>> answerEntries;
        Map.Entry lastAnswerURL;
        if (answerURLs != null && (answerEntries = answerURLs.entrySet()) != null) {
            lastAnswerURL = g.t.h_2.s(answerEntries);
        } else {
            lastAnswerURL = null;
        }
        if (lastAnswerURL != null) {
            mainModel.addUrl((String) lastAnswerURL.getValue());
        }
    }

    /**
     * Records the empty string when there is no usable document URL.
     */
    public final void markDocumentRead(MainModel mainModel) {
        g.y.d.o.c(mainModel, "mainModel");
        MessageDocumentModel lastFileURL = g.t.h_2.t(this.documentURLs);
        String url = (lastFileURL == null ? null : lastFileURL.getUrl()) == null ? "" : lastFileURL.getUrl();
        mainModel.addUrl(url);
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static final class Companion {
        private Companion() {}

        public Companion(g.y.d.j marker) {
            this();
        }

        public final h.a.i_2<MessageModel> serializer() {
            return Serializer.INSTANCE;
        }
    }

    public static final class Serializer implements v {
        public static final Serializer INSTANCE = new Serializer();
        private static final h.a.n descriptor;

        static {
            // Eight elements, all required. The index order must match writeSelf, c(), the cases
            // in d() and the constructor's bits.
            w0 serialClassDesc = new c1("de.evsadex.esisandroid.model.MessageModel", INSTANCE, 8);
            serialClassDesc.i("title", false);
            serialClassDesc.i("date", false);
            serialClassDesc.i("time", false);
            serialClassDesc.i("isImportant", false);
            serialClassDesc.i("documentURLs", false);
            serialClassDesc.i("translations", false);
            serialClassDesc.i("answerURLs", false);
            serialClassDesc.i("payURLs", false);
            descriptor = serialClassDesc;
        }

        private Serializer() {}

        // descriptor
        @Override
        public h.a.n a() {
            return descriptor;
        }

        // patch
        @Override
        public Object b(h.a.c_2 decoder, Object old) {
            deserializePatch(decoder, (MessageModel) old);
            throw null;
        }

        // child serializers
        @Override
        public h.a.i_2<?>[] c() {
            h1 stringSerializer = h1.b;
            // The order is three strings, a boolean, two lists and two maps, matching descriptor
            // indices 0 to 7.
            return new h.a.i_2[]{stringSerializer, stringSerializer, stringSerializer, h.a.d0.h_2.b,
                    new h.a.d0.e_2<>(MessageDocumentModel.Serializer.INSTANCE), new h.a.d0.e_2<>(stringSerializer),
                    u0.a(new f0<>(stringSerializer, stringSerializer)), u0.a(new f0<>(stringSerializer, stringSerializer))};
        }

        // serialize
        @Override
        public void e(h.a.g_2 encoder, Object value) {
            serialize(encoder, (MessageModel) value);
        }

        // deserialize
        @Override
        public MessageModel d(h.a.c_2 decoder) {
            h.a.n descriptor = Serializer.descriptor;
            h.a.a input = decoder.c(descriptor);
            String title;
            String date;
            String time;
            boolean isImportant;
            List documentURLs;
            List translations;
            Map answerURLs;
            Map payURLs;
            int seen;
            // Reads properties by reported index until -1. A repeated list or map property is
            // passed the value read earlier.
            if (!input.D()) {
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
                    int index = input.k(descriptor);
                    if (index == -1) {
                        break;
                    }
                    switch (index) {
                        case 0:
                            title = input.q(descriptor, 0);
                            seen |= 1;
                            break;
                        case 1:
                            date = input.q(descriptor, 1);
                            seen |= 2;
                            break;
                        case 2:
                            time = input.q(descriptor, 2);
                            seen |= 4;
                            break;
                        case 3:
                            isImportant = input.i(descriptor, 3);
                            seen |= 8;
                            break;
                        case 4: {
                            h.a.d0.e_2 documentsSerializer = new h.a.d0.e_2<>(MessageDocumentModel.Serializer.INSTANCE);
                            if ((seen & 16) != 0) {
                                documentURLs = (List) input.A(descriptor, 4, documentsSerializer, documentURLs);
                            } else {
                                documentURLs = (List) input.h(descriptor, 4, documentsSerializer);
                            }
                            seen |= 16;
                            break;
                        }
                        case 5: {
                            h.a.d0.e_2 translationsSerializer = new h.a.d0.e_2<>(h1.b);
                            if ((seen & 32) != 0) {
                                translations = (List) input.A(descriptor, 5, translationsSerializer, translations);
                            } else {
                                translations = (List) input.h(descriptor, 5, translationsSerializer);
                            }
                            seen |= 32;
                            break;
                        }
                        case 6: {
                            h1 stringSerializer = h1.b;
                            f0 mapSerializer = new f0<>(stringSerializer, stringSerializer);
                            if ((seen & 64) != 0) {
                                // Maps use H and g, where lists use A and h.
                                answerURLs = (Map) input.H(descriptor, 6, mapSerializer, answerURLs);
                            } else {
                                answerURLs = (Map) input.g(descriptor, 6, mapSerializer);
                            }
                            seen |= 64;
                            break;
                        }
                        case 7: {
                            h1 stringSerializer = h1.b;
                            f0 mapSerializer = new f0<>(stringSerializer, stringSerializer);
                            if ((seen & 128) != 0) {
                                payURLs = (Map) input.H(descriptor, 7, mapSerializer, payURLs);
                            } else {
                                payURLs = (Map) input.g(descriptor, 7, mapSerializer);
                            }
                            seen |= 128;
                            break;
                        }
                        default:
                            throw new z(index);
                    }
                }
            } else {
                title = input.q(descriptor, 0);
                date = input.q(descriptor, 1);
                time = input.q(descriptor, 2);
                isImportant = input.i(descriptor, 3);
                documentURLs = input.h(descriptor, 4, new h.a.d0.e_2<>(MessageDocumentModel.Serializer.INSTANCE));
                h1 stringSerializer = h1.b;
                translations = input.h(descriptor, 5, new h.a.d0.e_2<>(stringSerializer));
                answerURLs = input.g(descriptor, 6, new f0<>(stringSerializer, stringSerializer));
                payURLs = input.g(descriptor, 7, new f0<>(stringSerializer, stringSerializer));
                // All bits set, so the constructor accepts every property.
                seen = Integer.MAX_VALUE;
            }
            input.d(descriptor);
            return new MessageModel(seen, title, date, time, isImportant, documentURLs, translations, answerURLs, payURLs, null);
        }

        public MessageModel deserializePatch(h.a.c_2 decoder, MessageModel old) {
            v.a.a(this, decoder, old);
            throw null;
        }

        public void serialize(h.a.g_2 encoder, MessageModel value) {
            h.a.n descriptor = Serializer.descriptor;
            h.a.b_2 output = encoder.c(descriptor);
            MessageModel.writeSelf(value, output, descriptor);
            output.d(descriptor);
        }
    }

}
