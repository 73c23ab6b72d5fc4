/*
 * Maps chat messages to integer view types, and view types to creators that build the matching
 * MessageViewHolder. The constructor fills a SparseArray keyed by String hash codes, with one
 * entry for each message type and side, one for each image aspect ratio and side, and one for each
 * template id. getViewType turns a message into the int key, and getCreator turns that int back
 * into a creator. getCreator falls back to the left-side unknown creator, so a key with no entry
 * still yields a holder. Creators read the proxies, audio supplier and auto player held by this
 * factory each time create runs.
 */
package com.milavan.wireless.im.ui.viewholder;

import android.util.SparseArray;
import android.view.View;

import com.milavan.wireless.im.message.Message;
import com.milavan.wireless.im.message.MessageType;
import com.milavan.wireless.im.message.TemplateMsgType;
import com.milavan.wireless.im.message.creator.ImageMessageContent;
import com.milavan.wireless.im.message.creator.NavMessageContent;
import com.milavan.wireless.im.message.creator.TemplateMessageContent;
import com.milavan.wireless.im.module.media.IMediaPlayerModule;
import com.milavan.wireless.im.support.Supplier;
import com.milavan.wireless.im.ui.MessageReSendProxy;
import com.milavan.wireless.im.ui.MessageReadProxy;

public class ViewHolderFactory {
    /**
     * Keys are String.hashCode values of the strings built below. Two distinct strings with equal
     * hash codes would share one slot, and a later put replaces the earlier creator.
     */
    private SparseArray<ViewHolderCreator> viewTypeMap = new SparseArray<>();
    private MessageReSendProxy reSender;
    private Supplier<IMediaPlayerModule> audioMangerSupplier;
    private MessageReadProxy reader;
    private AutoAudioPlayer autoAudioPlayer;
    /**
     * AUTHOR is passed as makeKey's flag for the right-hand, "right_" keys, which are paired with
     * ViewDirection.Right. RECEIVER gives the "left_" keys, paired with Left.
     */
    public static final boolean AUTHOR = true;
    public static final boolean RECEIVER = false;

    /**
     * Builds "right_<type>" for true or "left_<type>" for false and returns its hash; for example,
     * true with type text T gives the hash of "right_T". getViewType passes message.isMsgSender()
     * as the flag.
     */
    public static int makeKey(boolean menSelf, String msgTypeText) {
        StringBuilder keyBuilder = new StringBuilder();
        keyBuilder.append(menSelf ? "right" : "left").append("_").append(msgTypeText);
        return keyBuilder.toString().hashCode();
    }

    public ViewHolderFactory(
            MessageReSendProxy reSender,
            Supplier<IMediaPlayerModule> audioMangerSupplier,
            MessageReadProxy reader,
            AutoAudioPlayer audioPlayer) {
        this.audioMangerSupplier = audioMangerSupplier;
        this.reSender = reSender;
        this.reader = reader;
        this.autoAudioPlayer = audioPlayer;

        // Every anonymous creator registered here reads reSender, reader, autoAudioPlayer and
        // audioMangerSupplier from this factory when create is called, not when it is registered.
        registerVHInternal();
    }

    /**
     * Registers both sides for one ratio, so each of the five ratio calls in registerVHInternal
     * adds two entries.
     */
    private void registerImageViewHolder(final WidthHeightRatio ratio) {
        registerImageViewHolder(AUTHOR, ratio);
        registerImageViewHolder(RECEIVER, ratio);
    }

    private void registerImageViewHolder(final boolean isMine, final WidthHeightRatio ratio) {
        StringBuilder typeBuilder = new StringBuilder();
        // The ratio's enum name is appended with no separator, giving the image type text followed
        // directly by, for example, "WIDTH_4_HEIGHT_3". getViewType builds the same string from
        // the image's measured ratio.
        typeBuilder.append(MessageType.IMAGE.getText()).append(ratio.name());

        final UserViewHolder.ViewDirection direction = isMine ? UserViewHolder.ViewDirection.Right : UserViewHolder.ViewDirection.Left;
        viewTypeMap.put(makeKey(isMine, typeBuilder.toString()), new ViewHolderCreator() {
            @Override
            public MessageViewHolder create(View convertView) {
                return new ImageViewHolder(convertView, direction,
                        ratio, reSender);
            }
        });
    }

    private void registerTemplateViewHolder(final TemplateMsgType templateId) {
        StringBuilder typeBuilder = new StringBuilder();
        // Unlike the other keys, this string has no left/right prefix and appends the MessageType
        // and TemplateMsgType objects through their toString. One entry therefore serves both
        // sides.
        typeBuilder.append(MessageType.TEMPLATE).append("_").append(templateId);

        viewTypeMap.put(typeBuilder.toString().hashCode(), new ViewHolderCreator() {
            @Override
            public MessageViewHolder create(View convertView) {
                // Every template holder is drawn on the left, whichever side sent the message. An
                // id other than the two checked here gets the unknown holder.
                if (TemplateMsgType.TITLE_DESC.equals(templateId)) {
                    return new TitleDescTplViewHolder(convertView, UserViewHolder.ViewDirection.Left, reSender);
                } else if (TemplateMsgType.TITLE_IMAGE_DESC.equals(templateId)) {
                    return new TitleImageDescTplViewHolder(convertView, UserViewHolder.ViewDirection.Left, reSender);
                }

                return new UnknownViewHolder(convertView, UserViewHolder.ViewDirection.Left, reSender);
            }
        });
    }

    private void registerTemplateViewHolders() {
        registerTemplateViewHolder(TemplateMsgType.TITLE_DESC);
        registerTemplateViewHolder(TemplateMsgType.TITLE_IMAGE_DESC);
    }

    private void registerVHInternal() {
        // Each message type below gets a pair of entries, right for AUTHOR and left for RECEIVER,
        // that differ only in the ViewDirection handed to the holder.
        viewTypeMap.put(makeKey(AUTHOR, MessageType.TEXT.getText()), new ViewHolderCreator() {
            @Override
            public MessageViewHolder create(View convertView) {
                return new TextViewHolder(convertView, UserViewHolder.ViewDirection.Right,
                        reSender);
            }
        });
        viewTypeMap.put(makeKey(RECEIVER, MessageType.TEXT.getText()), new ViewHolderCreator() {
            @Override
            public MessageViewHolder create(View convertView) {
                return new TextViewHolder(convertView, UserViewHolder.ViewDirection.Left,
                        reSender);
            }
        });

        /****
         * 开始注册 At消息类型
         ***/
        viewTypeMap.put(makeKey(AUTHOR, MessageType.AT.getText()), new ViewHolderCreator() {
            @Override
            public MessageViewHolder create(View convertView) {
                // At-messages reuse TextViewHolder, so they differ from plain text only in their
                // key.
                return new TextViewHolder(convertView, UserViewHolder.ViewDirection.Right,
                        reSender);
            }
        });
        viewTypeMap.put(makeKey(RECEIVER, MessageType.AT.getText()), new ViewHolderCreator() {
            @Override
            public MessageViewHolder create(View convertView) {
                return new TextViewHolder(convertView, UserViewHolder.ViewDirection.Left,
                        reSender);
            }
        });
        /****
         * 注册结束
         ***/

        viewTypeMap.put(makeKey(AUTHOR, MessageType.AUDIO.getText()), new ViewHolderCreator() {
            @Override
            public MessageViewHolder create(View convertView) {
                // Only the audio holders receive the read proxy, the auto player and the
                // media-module supplier.
                return new AudioViewHolder(convertView,
                        UserViewHolder.ViewDirection.Right,
                        reSender,
                        reader,
                        autoAudioPlayer,
                        audioMangerSupplier);
            }
        });
        viewTypeMap.put(makeKey(RECEIVER, MessageType.AUDIO.getText()), new ViewHolderCreator() {
            @Override
            public MessageViewHolder create(View convertView) {
                return new AudioViewHolder(convertView,
                        UserViewHolder.ViewDirection.Left,
                        reSender,
                        reader,
                        autoAudioPlayer,
                        audioMangerSupplier);
            }
        });

        // The unknown entries are the fallback targets of getCreator and getViewType, so removing
        // them would leave those lookups returning null.
        viewTypeMap.put(makeKey(AUTHOR, MessageType.UNKNOWN.getText()), new ViewHolderCreator() {
            @Override
            public MessageViewHolder create(View convertView) {
                return new UnknownViewHolder(convertView,
                        UserViewHolder.ViewDirection.Right,
                        reSender);
            }
        });
        viewTypeMap.put(makeKey(RECEIVER, MessageType.UNKNOWN.getText()), new ViewHolderCreator() {
            @Override
            public MessageViewHolder create(View convertView) {
                return new UnknownViewHolder(convertView,
                        UserViewHolder.ViewDirection.Left,
                        reSender);
            }
        });

        // System messages use one holder with no direction, so both keys create the same kind of
        // holder.
        viewTypeMap.put(makeKey(RECEIVER, MessageType.SYSTEM.getText()), new ViewHolderCreator() {
            @Override
            public MessageViewHolder create(View convertView) {
                return new SystemViewHolder(convertView);
            }
        });
        viewTypeMap.put(makeKey(AUTHOR, MessageType.SYSTEM.getText()), new ViewHolderCreator() {
            @Override
            public MessageViewHolder create(View convertView) {
                return new SystemViewHolder(convertView);
            }
        });

        viewTypeMap.put(makeKey(AUTHOR, MessageType.RED_PACKET.getText()), new ViewHolderCreator() {
            @Override
            public MessageViewHolder create(View convertView) {
                return new RedPacketViewHolder(convertView, UserViewHolder.ViewDirection.Right, reSender);
            }
        });

        viewTypeMap.put(makeKey(RECEIVER, MessageType.RED_PACKET.getText()), new ViewHolderCreator() {
            @Override
            public MessageViewHolder create(View convertView) {
                return new RedPacketViewHolder(convertView, UserViewHolder.ViewDirection.Left, reSender);
            }
        });

        viewTypeMap.put(makeKey(AUTHOR, MessageType.CALL_RECORD.getText()), new ViewHolderCreator() {
            @Override
            public MessageViewHolder create(View convertView) {
                // Call-record holders are built without the resend proxy.
                return new CallRecordViewHolder(convertView, UserViewHolder.ViewDirection.Right);
            }
        });

        viewTypeMap.put(makeKey(RECEIVER, MessageType.CALL_RECORD.getText()), new ViewHolderCreator() {
            @Override
            public MessageViewHolder create(View convertView) {
                return new CallRecordViewHolder(convertView, UserViewHolder.ViewDirection.Left);
            }
        });

        viewTypeMap.put(makeKey(AUTHOR, MessageType.PA_TEXT_IMAGE.getText()), new ViewHolderCreator() {
            @Override
            public MessageViewHolder create(View convertView) {
                return new PaTextImageViewHolder(convertView, UserViewHolder.ViewDirection.Right, reSender);
            }
        });
        viewTypeMap.put(makeKey(RECEIVER, MessageType.PA_TEXT_IMAGE.getText()), new ViewHolderCreator() {
            @Override
            public MessageViewHolder create(View convertView) {
                return new PaTextImageViewHolder(convertView, UserViewHolder.ViewDirection.Left, reSender);
            }
        });

        // Five ratios times two sides give ten image keys. nearest only ever returns one of these
        // five ratios, so every image message maps to a registered key.
        registerImageViewHolder(WidthHeightRatio.WIDTH_3_HEIGHT_4);
        registerImageViewHolder(WidthHeightRatio.WIDTH_9_HEIGHT_16);
        registerImageViewHolder(WidthHeightRatio.WIDTH_4_HEIGHT_3);
        registerImageViewHolder(WidthHeightRatio.WIDTH_16_HEIGHT_9);
        registerImageViewHolder(WidthHeightRatio.WIDTH_EQUALITY_HEIGHT);
        registerTemplateViewHolders();
    }

    /**
     * 获取创建MessageViewHolder的Creator
     */
    public ViewHolderCreator getCreator(int viewType) {
        // SparseArray.get returns null for a missing key.
        ViewHolderCreator viewHolderCreator = viewTypeMap.get(viewType);
        if (viewHolderCreator == null) {
            // A key with no entry, such as a navigation key never added through putViewType, gets
            // the left-side unknown creator even for a sent message.
            viewHolderCreator = viewTypeMap.get(makeKey(RECEIVER, MessageType.UNKNOWN.getText()));
        }
        return viewHolderCreator;
    }

    public int getViewType(Message message) {
        // The -1 is overwritten on every path that reaches the final return.
        int result = -1;
        MessageType msgType = message.getMsgType();
        if (msgType == null) {
            result = makeKey(message.isMsgSender(), MessageType.UNKNOWN.getText());
        } else {
            String typeText = msgType.getText();

            // Template and navigation keys are returned at once, with no side prefix and no check
            // against the map. A key missing from the map is left for getCreator's fallback.
            if (MessageType.isEquals(msgType, MessageType.TEMPLATE)) {
                TemplateMessageContent content = message.getMessageContent(TemplateMessageContent.class);
                StringBuilder builder = new StringBuilder();
                builder.append(typeText).append("_").append(content.getTemplateId());
                return builder.toString().hashCode();

            } else if (MessageType.isEquals(msgType, MessageType.NAVIGATION)) {
                NavMessageContent content = message.getMessageContent(NavMessageContent.class);
                StringBuilder builder = new StringBuilder();
                // The navigation key text is the type text, "_" and the content's flag.
                builder.append(typeText).append("_").append(content.getFlag());
                return builder.toString().hashCode();

            } else if (MessageType.isEquals(msgType, MessageType.IMAGE)) {
                ImageMessageContent imageMessageContent = message.getMessageContent(ImageMessageContent.class);
                // The casts make this a float division; for example, 1080 by 1920 gives 0.5625,
                // which nearest maps to WIDTH_9_HEIGHT_16. A zero height gives Infinity, and so
                // 16:9. If the width is also zero the result is NaN, which fails every comparison
                // in nearest and gives 9:16.
                WidthHeightRatio ratio = WidthHeightRatio.nearest((float) imageMessageContent.getWidth() / (float) imageMessageContent.getHeight());

                StringBuilder builder = new StringBuilder();
                builder.append(typeText).append(ratio.name());
                typeText = builder.toString();
            }
            // Text, at, audio, image and other side-prefixed types are checked against the map
            // here. Any type with no entry becomes the unknown key for the same side.
            result = makeKey(message.isMsgSender(), typeText);
            if (viewTypeMap.get(result) == null) {
                result = makeKey(message.isMsgSender(), MessageType.UNKNOWN.getText());
            }
        }
        return result;
    }

    /**
     * Adds or replaces a creator. A key equal to one registered in the constructor overrides it,
     * and this is how template or navigation keys outside the constructor's set can become
     * resolvable.
     */
    public void putViewType(int viewType, ViewHolderCreator viewHolderCreator) {
        viewTypeMap.put(viewType, viewHolderCreator);
    }
}
