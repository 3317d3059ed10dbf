/*
 * Stand-in for the host's ResourceUtils: sets a label's or button's text from a resource string,
 * where '&' marks the mnemonic character ("&&" is a plain '&').
 */
package oracle.ide.util;

import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.JLabel;

public final class ResourceUtils
{
    private ResourceUtils()
    {
    }

    public static void resLabel(JLabel label, Component labelFor, String text)
    {
        int index = mnemonicIndex(text);
        String plain = stripMnemonic(text);
        label.setText(plain);
        label.setLabelFor(labelFor);
        if (index >= 0)
        {
            label.setDisplayedMnemonic(plain.charAt(index));
            label.setDisplayedMnemonicIndex(index);
        }
    }

    public static void resButton(AbstractButton button, String text)
    {
        int index = mnemonicIndex(text);
        String plain = stripMnemonic(text);
        button.setText(plain);
        if (index >= 0)
        {
            button.setMnemonic(plain.charAt(index));
            button.setDisplayedMnemonicIndex(index);
        }
    }

    /** Index in the stripped text of the mnemonic character, or -1. */
    private static int mnemonicIndex(String text)
    {
        int removed = 0;
        for (int i = 0; i < text.length() - 1; i++)
        {
            if (text.charAt(i) == '&')
            {
                if (text.charAt(i + 1) != '&')
                {
                    return i - removed;
                }
                removed++;
                i++;
            }
        }
        return -1;
    }

    private static String stripMnemonic(String text)
    {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            if (c == '&' && i + 1 < text.length())
            {
                c = text.charAt(++i);
            }
            sb.append(c);
        }
        return sb.toString();
    }
}
