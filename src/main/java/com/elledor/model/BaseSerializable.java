package com.elledor.model;

import java.io.Serializable;

// Common base of the serializable models.
public class BaseSerializable implements Serializable {
}
