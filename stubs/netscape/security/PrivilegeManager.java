package netscape.security;

/**
 * Stand-in for the privilege manager of an old browser VM that no JDK has. PrintSupport reaches
 * it only when java.vendor names that VM; no privilege needs asking for elsewhere.
 */
public class PrivilegeManager
{
    public static void enablePrivilege(String target)
    {
    }
}
