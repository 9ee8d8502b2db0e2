package com.alvara.dt56.netcloud;

/**
 * Network configuration holder. Its only caller (Dlg_UpdateApp) creates one and never uses it,
 * so it has no members.
 */
public class clasNetConfig {
}
