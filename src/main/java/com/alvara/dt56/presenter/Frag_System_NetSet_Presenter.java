/*
 * Binds the network-settings fragment to Base_Presenter and adds no behavior of its own.
 */
package com.alvara.dt56.presenter;

import com.alvara.dt56.base.Base_Presenter;
import com.alvara.dt56.fragment.Frag_System_NetSet;

public class Frag_System_NetSet_Presenter extends Base_Presenter<Frag_System_NetSet>
{
    public Frag_System_NetSet_Presenter(Frag_System_NetSet view)
    {
        super(view);
    }
}
