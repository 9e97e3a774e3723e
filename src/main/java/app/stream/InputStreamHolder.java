package app.stream;

import java.io.InputStream;

public final class InputStreamHolder
{

    public InputStreamHolder()
    {
    }

    public final InputStream getStream()
    {
        return stream;
    }

    public final void setStream(InputStream stream)
    {
        this.stream = stream;
    }

    public final void setFlag(boolean b)
    {
        flag = b;
    }

    public final boolean isFlag()
    {
        return flag;
    }

    private boolean flag;
    private InputStream stream;
}
