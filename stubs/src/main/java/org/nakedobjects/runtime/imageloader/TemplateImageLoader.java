// Stand-in for the host framework's TemplateImageLoader: only what the back end calls.
package org.nakedobjects.runtime.imageloader;

public interface TemplateImageLoader {
}
