package br.com.brarirex.forcadevenda.domain.models;

import java.io.Serializable;

/**
 * Authorization returned by the web service's autorizacao endpoint; no field of it is read.
 */
public class Autorizacao implements Serializable {
}
