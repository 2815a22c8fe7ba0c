// Stand-in for the AR engine SDK's AR controller (DuMix ARController, not served); the face box view only holds it.
package com.baidu.ar;

public class ARController {
}
