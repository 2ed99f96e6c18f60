/*
 * Holds one message as six language texts, lets callers copy it before rewriting it, and picks the
 * text that matches a language name.
 */
package com.ixretix.bariatriciq.Model.DayMenu;

public class IQMessages {

    public String messageEn;
    public String messageEs;
    public String messageNo;
    public String messageSe;
    public String messageDk;
    public String messageRu;

    /**
     * A new message with the same texts, which can be rewritten without changing this one.
     */
    public IQMessages copy() {
        // The copy refers to the same String objects, which is enough because Strings cannot
        // change and callers replace the fields rather than edit them.
        IQMessages copy = new IQMessages();
        copy.messageEn = messageEn;
        copy.messageEs = messageEs;
        copy.messageNo = messageNo;
        copy.messageSe = messageSe;
        copy.messageDk = messageDk;
        copy.messageRu = messageRu;
        return copy;
    }

    /**
     * Matches only the exact names Norwegian, Danish, Swedish, Russian and Spanish; any other
     * value, an unknown name included, falls back to the English text.
     */
    public String getLocalizedMessageWithLanguage(String language){
        String message;
        switch (language) {
            case "Norwegian":
                message = this.messageNo;
                break;
            case "Danish":
                message = this.messageDk;
                break;
            case "Swedish":
                message = this.messageSe;
                break;
            case "Russian":
                message = this.messageRu;
                break;
            case "Spanish":
                message = this.messageEs;
                break;
            default:
                message = this.messageEn;
                break;
        }
        return message;
    }
}
