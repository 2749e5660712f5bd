package com.almero.app.vprotection.fragment;

import android.app.Fragment;

public class VProtectionSMSLogsFragment extends Fragment {
}
