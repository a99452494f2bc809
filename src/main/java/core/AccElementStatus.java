/*
 * Represents an element's status as a bit set built from a status text, keeps that text as its
 * description, and maps the bits to one shared icon. getStatus(String) ORs together the bit of
 * every known keyword found in the text. The constructor loads five icons into static fields on
 * first use. The paired isX methods read one bit, or set or clear it when given a boolean.
 */
package core;

import java.awt.Image;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.ImageIcon;

public class AccElementStatus {
    /**
     * External has a bit of its own, the one after Missing.
     */
    public static final int External = 0x00000100;
    /**
     * Each flag below owns a distinct bit, so any combination can be ORed into one int.
     */
    public static final int Backed   = 0x00000001;
    public static final int Modified = 0x00000002;
    public static final int Member   = 0x00000004;
    public static final int Kept     = 0x00000008;
    public static final int Stale    = 0x00000010;
    public static final int Overlap  = 0x00000020;
    public static final int Defunct  = 0x00000040;
    public static final int Missing  = 0x00000080;
    /**
     * Fail sits apart from the other bits and is also what getStatus yields when parsing throws.
     */
    public static final int Fail     = 0x00001000;

    /**
     * Static, so the first instance loads the icons and all instances share them. It becomes true
     * only after all five loads succeed, so a failure makes the next construction try again.
     */
    protected static boolean m_isImagesInit = false;
    protected static Image   m_imgKept;
    protected static Image   m_imgModified;
    protected static Image   m_imgBacked;
    protected static Image   m_imgStale;
    protected static Image   m_imgOverlap;

    /**
     * Maps each lower-case keyword to its flag bit; it is filled once in the static block and read
     * by getStatus.
     */
    private static Hashtable m_statusDecoder = new Hashtable();
    static
    {
        m_statusDecoder.put("external", new Integer(External));
        m_statusDecoder.put("backed",   new Integer(Backed));
        m_statusDecoder.put("modified", new Integer(Modified));
        m_statusDecoder.put("member",   new Integer(Member));
        m_statusDecoder.put("kept",     new Integer(Kept));
        m_statusDecoder.put("stale",    new Integer(Stale));
        m_statusDecoder.put("overlap",  new Integer(Overlap));
        m_statusDecoder.put("defunct",  new Integer(Defunct));
        m_statusDecoder.put("missing",  new Integer(Missing));
        m_statusDecoder.put("fail",     new Integer(Fail));
    }

    /**
     * Combined flag bits; zero means no flag is set.
     */
    private int    m_value = 0;
    /**
     * The text the status was parsed from, returned unchanged by getDesc.
     */
    private String m_name;

    private AccElementStatus(int value, String name)
    {
        m_value = value;
        m_name = name;

        if (!m_isImagesInit)
        {
            loadImages();
        }
    }
    private void loadImages()
    {
        try
        {
            // getResource resolves these relative names against this class's package.
            m_imgKept     = (new ImageIcon(getClass().getResource("images/kept.gif"))).getImage();
            m_imgModified = (new ImageIcon(getClass().getResource("images/modified.gif"))).getImage();
            m_imgBacked   = (new ImageIcon(getClass().getResource("images/backed.gif"))).getImage();
            m_imgStale    = (new ImageIcon(getClass().getResource("images/stale.gif"))).getImage();
            m_imgOverlap  = (new ImageIcon(getClass().getResource("images/overlapped.gif"))).getImage();
            m_isImagesInit = true;
        }
        catch (Exception ex)
        {
            ex.printStackTrace(System.err);
        }
    }
    /**
     * Matching is by case-sensitive substring, and key order does not matter because bits are
     * ORed. For example, "(backed)(modified)" gives 0x3, and text with no keyword gives 0. A null
     * text throws inside the loop and yields Fail with the description fail.
     */
    public static AccElementStatus getStatus(String status)
    {
        int val = 0;
        AccElementStatus ret = null;
        try
        {
            Enumeration keys = m_statusDecoder.keys();

            while (keys.hasMoreElements())
            {
                String key = (String)keys.nextElement();
                if (status.indexOf(key) >= 0)
                {
                    val |= ((Integer)m_statusDecoder.get(key)).intValue();
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace(System.err);
            val = Fail;
            status = "fail";
        }
        ret = new AccElementStatus(val, status);
        return ret;
    }
    /**
     * Later checks override earlier ones, so the priority is overlap, stale, kept, modified,
     * backed, then member, which shares the kept icon. For example, value 0x22 (modified and
     * overlap) gives the overlap icon. With none of these bits set, or if icon loading failed, the
     * result can be null.
     */
    public Image getIcon()
    {
        Image ret = null;
        try
        {
            if (isMember())
            {
                ret = m_imgKept;
            }
            if (isBacked())
            {
                ret = m_imgBacked;
            }
            if (isModified())
            {
                ret = m_imgModified;
            }
            if (isKept())
            {
                ret = m_imgKept;
            }
            if (isStale())
            {
                ret = m_imgStale;
            }
            if (isOverlap())
            {
                ret = m_imgOverlap;
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace(System.err);
        }
        return ret;
    }
    public String getDesc()
    {
        return m_name;
    }
    public int getValue()
    {
        return m_value;
    }
    public boolean isExternal()
    {
        return ((m_value & External) != 0);
    }
    /**
     * Each setter overload shares its getter's name: true ORs the bit in, and false masks it out
     * with its complement, leaving the other bits untouched.
     */
    public void isExternal(boolean val)
    {
        if (val)
        {
            m_value |= External;
        }
        else
        {
            m_value &= ~External;
        }
    }
    public boolean isBacked()
    {
        return ((m_value & Backed) != 0);
    }
    public void isBacked(boolean val)
    {
        if (val)
        {
            m_value |= Backed;
        }
        else
        {
            m_value &= ~Backed;
        }
    }
    public boolean isModified()
    {
        return ((m_value & Modified) != 0);
    }
    public void isModified(boolean val)
    {
        if (val)
        {
            m_value |= Modified;
        }
        else
        {
            m_value &= ~Modified;
        }
    }
    public boolean isMember()
    {
        return ((m_value & Member) != 0);
    }
    public void isMember(boolean val)
    {
        if (val)
        {
            m_value |= Member;
        }
        else
        {
            m_value &= ~Member;
        }
    }
    public boolean isKept()
    {
        return ((m_value & Kept) != 0);
    }
    public void isKept(boolean val)
    {
        if (val)
        {
            m_value |= Kept;
        }
        else
        {
            m_value &= ~Kept;
        }
    }
    public boolean isStale()
    {
        return ((m_value & Stale) != 0);
    }
    public void isStale(boolean val)
    {
        if (val)
        {
            m_value |= Stale;
        }
        else
        {
            m_value &= ~Stale;
        }
    }
    public boolean isOverlap()
    {
        return ((m_value & Overlap) != 0);
    }
    public void isOverlap(boolean val)
    {
        if (val)
        {
            m_value |= Overlap;
        }
        else
        {
            m_value &= ~Overlap;
        }
    }
    public boolean isDefunct()
    {
        return ((m_value & Defunct) != 0);
    }
    public void isDefunct(boolean val)
    {
        if (val)
        {
            m_value |= Defunct;
        }
        else
        {
            m_value &= ~Defunct;
        }
    }
    public boolean isMissing()
    {
        return ((m_value & Missing) != 0);
    }
    public void isMissing(boolean val)
    {
        if (val)
        {
            m_value |= Missing;
        }
        else
        {
            m_value &= ~Missing;
        }
    }
}
