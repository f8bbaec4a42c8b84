package com.zendania.android.tsh.model.racvera;

import java.io.Serializable;

public class SituationCategory implements Serializable
{

    private static final long serialVersionUID = 1L;

}
