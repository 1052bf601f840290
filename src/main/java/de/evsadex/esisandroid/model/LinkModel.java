/*
 * Holds one link entry, made of a title, a document URL, a type string and an Android drawable id,
 * and converts it to and from kotlinx.serialization formats. Serializer.deserialize reads the four
 * properties and builds a bitmask of the ones that arrived, then passes both to the seen1
 * constructor. That constructor rejects a missing title, documentURL or type and fills a missing
 * drawableId from the type. Serializer.serialize opens a structure and hands off to writeSelf,
 * which writes the three strings by index and writes the drawable id only when the rule noted
 * there allows it. The type-to-icon table appears in both writeSelf and the constructor, and the
 * two copies must agree, or an omitted drawableId would read back as a different icon.
 */
package de.evsadex.esisandroid.model;

import de.evsadex.esisandroid.R;

import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.StringSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.SerializationConstructorMarker;
import kotlinx.serialization.UnknownFieldException;

public final class LinkModel {

    private final String title;

    private final String documentURL;

    /**
     * Free-form category string: only "test", "calendar" and "missingLesson" pick their own icons,
     * and any other value falls back to icon_document.
     */
    private final String type;

    /**
     * Drawable resource id for the link's icon, stored as element 3, the only optional element in
     * the descriptor.
     */
    private final int drawableId;

    public final String getDocumentURL() {
        return documentURL;
    }

    public final int getDrawableId() {
        return drawableId;
    }

    public final String getTitle() {
        return title;
    }

    /**
     * Writes elements by the indices declared in Serializer's static block (0 title, 1
     * documentURL, 2 type, 3 drawableId); deserialize reads the same indices, so the two must
     * change together.
     */
    public static final void writeSelf(LinkModel self, kotlinx.serialization.CompositeEncoder output, kotlinx.serialization.SerialDescriptor serialDesc) {
        output.encodeStringElement(serialDesc, 0, self.title);
        output.encodeStringElement(serialDesc, 1, self.documentURL);
        output.encodeStringElement(serialDesc, 2, self.type);
        int defaultDrawableId;
        // Works out the id the constructor would choose when element 3 is absent. For example, a
        // "calendar" link whose drawableId equals icon_calendar writes no element 3 when the
        // encoder does not ask for defaults.
        switch (self.type) {
            case "test":
                defaultDrawableId = R.drawable.icon_test;
                break;
            case "calendar":
                defaultDrawableId = R.drawable.icon_calendar;
                break;
            case "missingLesson":
                defaultDrawableId = R.drawable.icon_missing_lesson;
                break;
            default:
                defaultDrawableId = R.drawable.icon_document;
                break;
        }
        // drawableId is only written when it differs from the default for the type
        if (self.drawableId != defaultDrawableId || output.shouldEncodeElementDefault(serialDesc, 3)) {
            output.encodeIntElement(serialDesc, 3, self.drawableId);
        }
    }

    // Bits of seen1 mark which properties were present in the serialized input.
    public LinkModel(int seen1, String title, String documentURL, String type, int drawableId, SerializationConstructorMarker ignore) {
        // Bit 1 is title, bit 2 documentURL, bit 4 type and bit 8 drawableId, the same flags
        // deserialize sets. The first three throw when absent, and drawableId falls back to a
        // default instead.
        if ((seen1 & 1) == 0) {
            throw new kotlinx.serialization.MissingFieldException("title");
        }
        this.title = title;
        if ((seen1 & 2) == 0) {
            throw new kotlinx.serialization.MissingFieldException("documentURL");
        }
        this.documentURL = documentURL;
        if ((seen1 & 4) == 0) {
            throw new kotlinx.serialization.MissingFieldException("type");
        }
        this.type = type;
        if ((seen1 & 8) != 0) {
            this.drawableId = drawableId;
        } else {
            // no drawableId given: derive it from the type
            int defaultDrawableId;
            // Same table as in writeSelf. A "missingLesson" entry without drawableId gets
            // icon_missing_lesson, and any unlisted type gets icon_document.
            switch (type) {
                case "test":
                    defaultDrawableId = R.drawable.icon_test;
                    break;
                case "calendar":
                    defaultDrawableId = R.drawable.icon_calendar;
                    break;
                case "missingLesson":
                    defaultDrawableId = R.drawable.icon_missing_lesson;
                    break;
                default:
                    defaultDrawableId = R.drawable.icon_document;
                    break;
            }
            this.drawableId = defaultDrawableId;
        }
    }

    /**
     * Singleton serializer; its descriptor is built once, when the class loads, and shared by
     * every encode and decode.
     */
    public static final class Serializer implements GeneratedSerializer {
        public static final Serializer INSTANCE = new Serializer();
        private static final kotlinx.serialization.SerialDescriptor descriptor;

        static {
            PluginGeneratedSerialDescriptor serialClassDesc = new PluginGeneratedSerialDescriptor("de.evsadex.esisandroid.model.LinkModel", INSTANCE, 4);
            serialClassDesc.addElement("title", false);
            serialClassDesc.addElement("documentURL", false);
            serialClassDesc.addElement("type", false);
            // The true flag marks drawableId optional, which lets writeSelf leave it out and lets
            // a decode without it reach the constructor's default branch.
            serialClassDesc.addElement("drawableId", true);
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
            deserializePatch(decoder, (LinkModel) old);
            throw null;
        }

        // child serializers
        @Override
        public kotlinx.serialization.KSerializer<?>[] childSerializers() {
            // Element serializers listed in descriptor order: three strings, then one int.
            kotlinx.serialization.KSerializer[] arr = new kotlinx.serialization.KSerializer[4];
            StringSerializer stringSerializer = StringSerializer.INSTANCE;
            arr[0] = stringSerializer;
            arr[1] = stringSerializer;
            arr[2] = stringSerializer;
            arr[3] = IntSerializer.INSTANCE;
            return arr;
        }

        // serialize
        @Override
        public void serialize(kotlinx.serialization.Encoder encoder, Object value) {
            serialize(encoder, (LinkModel) value);
        }

        // deserialize
        @Override
        public LinkModel deserialize(kotlinx.serialization.Decoder decoder) {
            kotlinx.serialization.SerialDescriptor descriptor = Serializer.descriptor;
            kotlinx.serialization.CompositeDecoder input = decoder.beginStructure(descriptor);
            String title;
            String documentURL;
            String type;
            int drawableId;
            int seen;
            // In the non-sequential path, elements may arrive in any order or not at all. Each
            // decoded index sets its bit in seen, and an index of -1 ends the loop.
            if (!input.decodeSequentially()) {
                title = null;
                documentURL = null;
                type = null;
                drawableId = 0;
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
                            documentURL = input.decodeStringElement(descriptor, 1);
                            seen |= 2;
                            break;
                        case 2:
                            type = input.decodeStringElement(descriptor, 2);
                            seen |= 4;
                            break;
                        case 3:
                            drawableId = input.decodeIntElement(descriptor, 3);
                            seen |= 8;
                            break;
                        default:
                            // Indices above 3 are rejected with an exception rather than skipped.
                            throw new UnknownFieldException(index);
                    }
                }
            } else {
                title = input.decodeStringElement(descriptor, 0);
                documentURL = input.decodeStringElement(descriptor, 1);
                type = input.decodeStringElement(descriptor, 2);
                drawableId = input.decodeIntElement(descriptor, 3);
                // All bits set, so the constructor treats every property, drawableId included, as
                // present.
                seen = Integer.MAX_VALUE;
            }
            input.endStructure(descriptor);
            // The constructor never reads its marker argument, so null is passed.
            return new LinkModel(seen, title, documentURL, type, drawableId, null);
        }

        public LinkModel deserializePatch(kotlinx.serialization.Decoder decoder, LinkModel old) {
            GeneratedSerializer.DefaultImpls.patch(this, decoder, old);
            throw null;
        }

        /**
         * Encoding entry point: it opens a structure for this descriptor, lets writeSelf emit the
         * elements, then closes the structure.
         */
        public void serialize(kotlinx.serialization.Encoder encoder, LinkModel value) {
            kotlinx.serialization.SerialDescriptor descriptor = Serializer.descriptor;
            kotlinx.serialization.CompositeEncoder output = encoder.beginStructure(descriptor);
            LinkModel.writeSelf(value, output, descriptor);
            output.endStructure(descriptor);
        }
    }
}
