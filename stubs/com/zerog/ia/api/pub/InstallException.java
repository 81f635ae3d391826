// Stand-in for the installer host's API (not the real one): a failed install step.
package com.zerog.ia.api.pub;

public class InstallException extends Exception {
}
